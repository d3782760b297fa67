/*
 * Groups shared requests: an image from text, feedback, online messages and image upload, each
 * posting its outcome into a LiveData. Feedback and messages use RequestMultiplyCallback, so a
 * failure posts false, while the image requests post only on success. It also exposes the
 * OrderConfirmLiveData singleton, so every instance of this view model observes the same order
 * data.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.PublicDataSource
import com.dalnedor.sbregquery.datasource.net.UpLoadDataSource
import com.dalnedor.sbregquery.entity.AutoImage
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.bratatra.a86sblibrary.http.BaseException
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.RequestMultiplyCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class PublicViewModel : BaseViewModel() {
    private val uploaddataSource = UpLoadDataSource(this)
    private val dataSource = PublicDataSource(this)

    //订单信息确认的全局单例LiveData
    var orderConfirmLiveData=OrderConfirmLiveData.get()

    //根据文字获取的图片模型
    var imageLiveData: MutableLiveData<AutoImage> = MutableLiveData()

    //上传获取的图片模型
    var uploadimageliveData: MutableLiveData<UploadImageResponse> = MutableLiveData()


    //意见反馈结果
    var feedbackliveData: MutableLiveData<Boolean> = MutableLiveData()

    //在线留言结果
    var leavingData: MutableLiveData<Boolean> = MutableLiveData()

    /**
    获取商标logo等图片
     */
    fun getAutoImage(text: String, showdialog: Boolean) {
        // The result replaces imageLiveData's value. showdialog is passed through unchanged.
        dataSource.getAutoImage(text, object : RequestCallback<AutoImage> {
            override fun onSuccess(data: AutoImage) {
                imageLiveData.value = data
            }

        }, showdialog)
    }

    /**
    意见反馈
     */
    fun feedback(text: String) {
        // onFail takes any BaseException, so observers get false instead of silence when the
        // request fails.
        dataSource.feedback(text, object : RequestMultiplyCallback<Any> {
            override fun onFail(e: BaseException) {
                feedbackliveData.value = false
            }

            override fun onSuccess(data: Any) {
                feedbackliveData.value = true
            }
        }, true)
    }

    /**
    在线留言
     */
    fun leaving(params:HashMap<String,String>) {
        // params is forwarded as given; no fields are added or checked here.
        dataSource.leaving(params, object : RequestMultiplyCallback<Any> {
            override fun onFail(e: BaseException) {
                leavingData.value = false
            }

            override fun onSuccess(data: Any) {
                leavingData.value = true
            }
        }, true)
    }


    /**
     * Uses the same multipart layout as ContactViewModel.updateimg plus an is_db part fixed at
     * "1", so keep the two in step when changing the upload fields.
     */
    fun updateimg(f: File, sourcetype: String, rank: String, sourceid: String = "") {
        val map: MutableMap<String, RequestBody> = HashMap()
        val photoRequestBody = RequestBody.create(MediaType.parse("image/jpg"), f)
        // The key embeds the same filename clause as in ContactViewModel: the millisecond time, a
        // dash and the file name.
        map["""file";filename="${System.currentTimeMillis()}-${f.name}"""] = photoRequestBody
        map["source_type"] =
            RequestBody.create(MediaType.parse("text/plain"), sourcetype)
        map["rank"] =
            RequestBody.create(MediaType.parse("text/plain"), rank)
        map["source_id"] =
            RequestBody.create(MediaType.parse("text/plain"), sourceid)
        map["is_db"] =
            RequestBody.create(MediaType.parse("text/plain"), "1")
        uploaddataSource.upload(map, object : RequestCallback<UploadImageResponse> {
            override fun onSuccess(data: UploadImageResponse) {
                uploadimageliveData.value = data
            }
        }, true)
    }

}
