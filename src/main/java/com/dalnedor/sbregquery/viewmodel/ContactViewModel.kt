/*
 * Drives a contact list screen: each public method builds a parameter map, sends it through
 * ContactDataSource or UpLoadDataSource, and on success posts the result into one LiveData field
 * for the view to observe. Only success is handled, so a failed request leaves every LiveData
 * unchanged. LiveData values are set directly, which requires the callbacks to arrive on the main
 * thread.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.ContactDataSource
import com.dalnedor.sbregquery.datasource.net.UpLoadDataSource
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class ContactViewModel : BaseViewModel() {
    private val uploaddataSource = UpLoadDataSource(this)
    private val contactdataSource = ContactDataSource(this)

    //上传获取的图片模型
    var uploadimageliveData: MutableLiveData<UploadImageResponse> = MutableLiveData()

    /**
     * Each getContactList result replaces the whole list.
     */
    var applicantBeanliveData: MutableLiveData<ArrayList<applicantBean>> = MutableLiveData()

    /**
     * Both addContact and updateContact set this to true, so observers cannot tell from this value
     * alone which one finished.
     */
    var addcontactsucccessLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Carries the list position given to setdefault, not the contact id, so the screen can update
     * that row.
     */
    var updateDefaultLiveData: MutableLiveData<Int> = MutableLiveData()

    var deleteLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * The is_default value sent is always "1"; nothing here clears a default. The trailing true is
     * the same flag other view models in this package pass as showdialog.
     */
    fun setdefault(id:String,position:Int){
        val params = HashMap<String, String>()
        params["id"] = id
        params["is_default"] = "1"
        contactdataSource.setContactDefault(params, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                updateDefaultLiveData.value = position
            }
        }, true)
    }
    /**
     * The position is posted only after the server accepts the delete, so deleteLiveData changes
     * only for confirmed deletes.
     */
    fun contactDelect(id:String,position:Int){
        val params = HashMap<String, String>()
        params["id"] = id
        contactdataSource.contactDelete(params, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                deleteLiveData.value = position
            }
        }, true)
    }
    /**
     * Shared fields come first. An apply_type of "1" adds detail_address and the company image id,
     * "2" adds apply_address, openid and the joined image ids, and any other value sends only the
     * shared fields.
     */
    fun addContact(bean: applicantBean) {
        val params = HashMap<String, String>()
        params["apply_type"] = bean.apply_type
        params["apply_name"] = bean.apply_name
        params["ids"] = bean.ids
        params["postal_code"] = bean.postal_code
        params["contacts"] = bean.contacts
        params["phone"] = bean.phone
        params["email"] = bean.email
        params["telephone"] = bean.telephone
        when (bean.apply_type) {
            "1" -> {
                //企业
                params["detail_address"] = bean.detail_address
                // Without a company image, imgid is left out rather than sent empty.
                if (bean.companyimg != null) {
                    params["imgid"] = bean.companyimg!!.id
                }

            }
            "2" -> {
                //个人
                params["apply_address"] = bean.apply_address
                params["openid"] = bean.openid
                // Ids are joined with the id image first: ids 12 and 34 give "12,34". With neither
                // image, imgid is sent as an empty string.
                var imguid = ""
                if (bean.idimg != null) {
                    imguid += bean.idimg!!.id + ","
                }
                if (bean.personimg != null) {
                    imguid += bean.personimg!!.id
                }
                params["imgid"] = imguid
            }
        }
        contactdataSource.addContact(params, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                ToastHolder.showToast(msg = "添加成功")
                addcontactsucccessLiveData.value = true
            }
        }, true)
    }

    /**
     * Builds the same map as addContact plus the contact id, so any field change must be made in
     * both methods.
     */
    fun updateContact(bean: applicantBean) {
        val params = HashMap<String, String>()
        params["id"] = bean.id
        params["apply_type"] = bean.apply_type
        params["apply_name"] = bean.apply_name
        params["ids"] = bean.ids
        params["postal_code"] = bean.postal_code
        params["contacts"] = bean.contacts
        params["phone"] = bean.phone
        params["email"] = bean.email
        params["telephone"] = bean.telephone
        when (bean.apply_type) {
            "1" -> {
                //企业
                params["detail_address"] = bean.detail_address
                if (bean.companyimg != null) {
                    params["imgid"] = bean.companyimg!!.id
                }

            }
            "2" -> {
                //个人
                params["apply_address"] = bean.apply_address
                params["openid"] = bean.openid
                var imguid = ""
                if (bean.idimg != null) {
                    imguid += bean.idimg!!.id + ","
                }
                if (bean.personimg != null) {
                    imguid += bean.personimg!!.id
                }
                params["imgid"] = imguid
            }
        }
        contactdataSource.updateContact(params, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                ToastHolder.showToast(msg = "修改成功")
                addcontactsucccessLiveData.value = true
            }
        }, true)
    }


    /**
     * Sends the file and three text parts. sourceid defaults to an empty string, which is still
     * sent as a part.
     */
    fun updateimg(f: File, sourcetype: String, rank: String, sourceid: String = "") {
        val map: MutableMap<String, RequestBody> = HashMap()
        val photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), f)
        // The key embeds a filename clause after its closing quote, built from the current
        // milliseconds, a dash and the file name; for example, 123 and a.jpg give 123-a.jpg.
        map["""file";filename="${System.currentTimeMillis()}-${f.name}"""] = photoRequestBody
        map["source_type"] =
            RequestBody.create(MediaType.parse("text/plain"), sourcetype)
        map["rank"] =
            RequestBody.create(MediaType.parse("text/plain"), rank)
        map["source_id"] =
            RequestBody.create(MediaType.parse("text/plain"), sourceid)
        uploaddataSource.upload(map, object : RequestCallback<UploadImageResponse> {
            override fun onSuccess(data: UploadImageResponse) {
                uploadimageliveData.value = data
            }
        }, true)
    }

    /**
     * The returned list, empty or not, is posted as it arrives.
     */
    fun getContactList() {
        contactdataSource.getContactList(object : RequestCallback<ArrayList<applicantBean>> {
            override fun onSuccess(data: ArrayList<applicantBean>) {
                applicantBeanliveData.value = data
            }

        }, true)
    }
}
