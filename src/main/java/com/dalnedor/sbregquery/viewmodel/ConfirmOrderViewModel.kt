/*
 * Issues contact, order, payment-link and file-upload requests through three data sources, each
 * built with this view model, and exposes every result through its own LiveData field. Each public
 * method builds its parameters, starts one request and, on success, assigns either the response or
 * a caller-supplied value to the matching LiveData. Apart from those fields no state is kept
 * between calls, so the methods can be called in any order. postorder accepts an
 * UploadImageResponse, the type updateimg publishes, as its optional entrust picture.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalnedor.sbregquery.datasource.net.ContactDataSource
import com.dalnedor.sbregquery.datasource.net.OrderDataSource
import com.dalnedor.sbregquery.datasource.net.UpLoadDataSource
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.entity.OrderParent
import com.dalnedor.sbregquery.entity.PayUrlBean
import com.dalnedor.sbregquery.entity.TotalPriceBean
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.entity.WechatBean
import com.dalnedor.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

class ConfirmOrderViewModel : BaseViewModel() {
    private val uploaddataSource = UpLoadDataSource(this)
    private val contactDataSource = ContactDataSource(this)
    private val orderDataSource = OrderDataSource(this)
    /**
     * Obtained from OrderConfirmLiveData.get() rather than created here, and no method in this
     * class writes to it.
     */
    var orderConfirmLiveData: OrderConfirmLiveData = OrderConfirmLiveData.get()
    var uploadimageliveData: MutableLiveData<UploadImageResponse> = MutableLiveData()
    var defaultContactLiveData=MutableLiveData<applicantBean>()
    var priceLiveData: MutableLiveData<TotalPriceBean> = MutableLiveData()
    var createResponseLiveData: MutableLiveData<ConfirmOrderResponse> = MutableLiveData()
    var payUrlBeanResponseLiveData: MutableLiveData<PayUrlBean> = MutableLiveData()
    var wechatBeanResponseLiveData: MutableLiveData<WechatBean> = MutableLiveData()
    var sendEmailLiveData: MutableLiveData<Any> = MutableLiveData()
    /**
     * Holds the list position passed to cancelOrder, not server data, so an observer can map the
     * result back to the caller's index.
     */
    var cancelOrderLiveData: MutableLiveData<Int> = MutableLiveData()
    var orderListResponseLiveData: MutableLiveData<List<OrderInfo>> = MutableLiveData()
    var orderResponseLiveData: MutableLiveData<OrderParent> = MutableLiveData()
    var orderContactUpdataResponseLiveData: MutableLiveData<applicantBean> = MutableLiveData()

    fun getdefaultContact() {
        contactDataSource.getContactDefault(object : RequestCallback<applicantBean> {
            override fun onSuccess(data: applicantBean) {
                defaultContactLiveData.value = data
            }
        }, true)
    }

    fun getAliPayUrl(orderid:String) {
        orderDataSource.getAliPayUrl(orderid,object : RequestCallback<PayUrlBean> {
            override fun onSuccess(data: PayUrlBean) {
                payUrlBeanResponseLiveData.value = data
            }
        }, true)
    }

    fun getwechatPayUrl(orderid:String) {
        orderDataSource.getwechatPayUrl(orderid,object : RequestCallback<WechatBean> {
            override fun onSuccess(data: WechatBean) {
                wechatBeanResponseLiveData.value = data
            }
        }, true)
    }

    /**
     * Sends one multipart request made of a file part plus four text fields; sourceid defaults to
     * an empty string, which is still sent as a source_id part.
     */
    fun updateimg(f: File,sourcetype:String,rank: String,sourceid:String="") {
        val map: MutableMap<String, RequestBody> = java.util.HashMap<String, RequestBody>()
        // The part is always labelled image/jpg, whatever the file's real format.
        val rb = RequestBody.create(MediaType.parse("image/jpg"), f)
        // The key carries the multipart filename for the file part
        map.put("file\";filename=\"" + System.currentTimeMillis() + "-" + f.getName(), rb)
        map["source_type"] = RequestBody.create(MediaType.parse("text/plain"), sourcetype)
        map["rank"] = RequestBody.create(MediaType.parse("text/plain"), rank)
        map["source_id"] = RequestBody.create(MediaType.parse("text/plain"), sourceid)

        // is_db is sent as the constant "1" on every upload.
        map["is_db"] = RequestBody.create(MediaType.parse("text/plain"), "1")
        uploaddataSource.upload(map, object : RequestCallback<UploadImageResponse> {
            override fun onSuccess(data: UploadImageResponse) {
                uploadimageliveData.value = data
            }
        }, true)
    }

    fun postorder(
        applicants_id: String,
        type: String,
        name: String,
        goods_info: String,
        imgpath: String,
        imgurl: String,
        weituopic: UploadImageResponse? = null,
        phototype: Int
    ) {
        val map: HashMap<String, String> = HashMap()
        map["applicants_id"] = applicants_id
        map["type"] = type
        map["name"] = name
        map["goods_info"] = goods_info
        // goods_id is the same fixed value for every order created here.
        map["goods_id"] = "2"
        // entrust_pic is added only when an upload result is passed, and it takes that result's
        // path.
        weituopic?.let {
            map["entrust_pic"] = weituopic.path
        }

        // A phototype of 1 sends imgurl as picUrl, and any other value, 0 for example, sends
        // imgpath as picPath, so exactly one of the two keys is present.
        if (phototype == 1) {
            map["picUrl"] = imgurl
        } else {
            map["picPath"] = imgpath
        }
        orderDataSource.orderCreate(map, object : RequestCallback<ConfirmOrderResponse> {
            override fun onSuccess(data: ConfirmOrderResponse) {
                createResponseLiveData.value=data
            }
        }, true)
    }

    /**
     * Only goods_info is sent, and the returned total replaces priceLiveData's value.
     */
    fun getchildPrice(goods_info: String) {
        val map: HashMap<String, String> = HashMap()
        map["goods_info"] = goods_info
        orderDataSource.getchildtypePrice(map, object : RequestCallback<TotalPriceBean> {
            override fun onSuccess(data: TotalPriceBean) {
                priceLiveData.value=data
            }
        }, true)
    }

    /**
     * This is the only request here whose final flag comes from the caller; every other method
     * passes true.
     */
    fun getOrderList(params: HashMap<String, String>, show: Boolean) {
        orderDataSource.getOrderList(params, object : RequestCallback<List<OrderInfo>> {
            override fun onSuccess(data: List<OrderInfo>) {
                orderListResponseLiveData.value = data
            }
        }, show)
    }

    fun sendEmail(email: String) {
        orderDataSource.sendEmail(email, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                sendEmailLiveData.value = data
            }
        }, true)
    }

    /**
     * The server response is discarded; only the caller's position is published, so observers
     * learn which item the cancel succeeded for.
     */
    fun cancelOrder(orderid: String, position: Int) {
        orderDataSource.cancelOrder(orderid, object : RequestCallback<Any> {
            override fun onSuccess(data: Any) {
                cancelOrderLiveData.value = position
            }
        }, true)
    }

    fun getOrderInfo(orderid: String) {
        orderDataSource.getOrderInfo(orderid, object : RequestCallback<OrderParent> {
            override fun onSuccess(data: OrderParent) {
                orderResponseLiveData.value = data
            }
        }, true)
    }

    /**
     * Only bean.id goes to the server. On success the whole bean passed in is published, not the
     * server's reply, so observers see the caller's copy of the contact.
     */
    fun updateOrderContact(orderid: String, bean: applicantBean) {
        orderDataSource.updateOrderContact(
            orderid,
            bean.id,
            object : RequestCallback<Any> {
                override fun onSuccess(data: Any) {
                    orderContactUpdataResponseLiveData.value = bean
                }
            },
            true
        )
    }
}
