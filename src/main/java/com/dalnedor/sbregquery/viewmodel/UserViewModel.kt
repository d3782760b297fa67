/*
 * Exposes user account requests (SMS code, login, profile lookup and update, image upload, logout)
 * to the UI through LiveData fields. Each method passes its arguments to UserDataSource or
 * UpLoadDataSource along with an anonymous callback. That callback writes the outcome into the
 * matching field, so screens observe fields instead of reading return values. Results arrive
 * asynchronously, so a method returns before its field changes.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.UpLoadDataSource
import com.dalnedor.sbregquery.datasource.net.UserDataSource
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.entity.UserInfo
import com.bratatra.a86sblibrary.http.BaseException
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.RequestMultiplyCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class UserViewModel : BaseViewModel(){
    /**
     * userInfoLiveData is filled only by Login and userInfo2LiveData only by findUserInfo, so an
     * observer can tell a fresh login from a profile refresh even though both carry UserInfo.
     */
    var userInfoLiveData = MutableLiveData<UserInfo>()
    var userInfo2LiveData = MutableLiveData<UserInfo>()
    var updateLiveData = MutableLiveData<UserInfo>()
    var uploadimageliveData = MutableLiveData<UploadImageResponse>()
    var sendsmsLiveData = MutableLiveData<Boolean>()
    var logoutLiveData=MutableLiveData<Boolean>()

    /**
     * Both data sources receive this view model, and every call below passes true as its trailing
     * argument.
     */
    private val dataSource :UserDataSource = UserDataSource(this)
    private val uploaddataSource: UpLoadDataSource = UpLoadDataSource(this)
    fun Login(phone: String,
              code: String,
              source: String,
              channel: String,
              version: String) {
        // Only onSuccess is overridden, so a failed login never writes userInfoLiveData, and
        // observers see no value instead of an error.
        dataSource.login(phone,code,source,channel,version, object : RequestCallback<UserInfo> {
            override fun onSuccess(data: UserInfo) {
               userInfoLiveData.value=data
            }

        }, true)
    }

    fun logout(){
        // Unlike Login, this callback reports both outcomes, true on success and false on failure,
        // so a logout screen gets a result either way.
        dataSource.logout(object :RequestMultiplyCallback<Any>{
            override fun onSuccess(data: Any) {
                logoutLiveData.value=true
            }

            override fun onFail(e: BaseException) {
                logoutLiveData.value=false
            }
        },true)
    }
    fun updateimg(f: File, sourcetype: String, rank: String, sourceid: String="") {

        // Builds a multipart part map with one image part and three text fields; when sourceid is
        // omitted, source_id is still sent as a text part.
        val map = HashMap<String, RequestBody>()
        val body = RequestBody.create(MediaType.parse("image/jpg"), f)
        // The key carries a quoted filename after the part name, prefixed with the current time in
        // milliseconds, so repeated uploads of one file usually get distinct names; e.g. at 1234
        // ms, photo.jpg is sent as 1234-photo.jpg.
        map["file\";filename=\"" + System.currentTimeMillis() + "-" + f.name] = body
        map["source_type"] = RequestBody.create(MediaType.parse("text/plain"), sourcetype)
        map["rank"] = RequestBody.create(MediaType.parse("text/plain"), rank)
        map["source_id"] = RequestBody.create(MediaType.parse("text/plain"), sourceid)
        uploaddataSource.upload(map, object : RequestCallback<UploadImageResponse> {
            override fun onSuccess(data: UploadImageResponse) {
                uploadimageliveData.value = data
            }

        }, true)

    }

    fun sendsms(phone: String, type: String) {

        // Only a Boolean comes out of this request: the response body is ignored and any failure
        // maps to false.
        dataSource.sendSMS(phone,type, object : RequestMultiplyCallback<Any> {
            override fun onSuccess(data: Any) {

                sendsmsLiveData.value = true
            }

            override fun onFail(e: BaseException) {
                sendsmsLiveData.value = false
            }

        }, true)

    }

    fun updateInfo(params: HashMap<String, RequestBody>) {
        dataSource.updateinfo(params, object : RequestCallback<UserInfo> {
            override fun onSuccess(data: UserInfo) {
                updateLiveData.value=data
            }

        }, true)
    }

    fun findUserInfo() {
        dataSource.findUserInfo( object : RequestCallback<UserInfo> {
            override fun onSuccess(data: UserInfo) {
               userInfo2LiveData.value = data
            }

        }, true)
    }
}
