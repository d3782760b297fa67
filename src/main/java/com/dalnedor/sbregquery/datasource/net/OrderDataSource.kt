/*
 * Wraps the order endpoints of ApiService: create normal or speed orders, price lookup, payment
 * links, listing, detail, cancel, email sending and changing an order's applicant. Each method
 * builds the service for one base URL with the current token and device ID from UserInfoUtils. It
 * then hands the call plus the caller's RequestCallback to the inherited execute. No state is kept
 * between calls, and the caller's showdialog is always passed to execute inverted.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.entity.OrderParent
import com.dalnedor.sbregquery.entity.PayUrlBean
import com.dalnedor.sbregquery.entity.TotalPriceBean
import com.dalnedor.sbregquery.entity.WechatBean
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback
import java.util.HashMap

/**
 * The constructor only forwards the event sink to BaseRemoteDataSource, and every request below
 * goes through the execute it inherits.
 */
class OrderDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * The result type is nullable, so the callback must cope with a null ConfirmOrderResponse.
     */
    fun orderCreate(
        params: HashMap<String, String>,
        callback: RequestCallback<ConfirmOrderResponse?>,
        showdialog: Boolean
    ) {

        // The third argument is !showdialog: passing true for showdialog gives execute false, and
        // false gives true.
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).orderCreate(
                params,
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Sends params to ApiService.getchildtypePrice and returns a nullable TotalPriceBean.
     */
    fun getchildtypePrice(
        params: HashMap<String, String>,
        callback: RequestCallback<TotalPriceBean?>,
        showdialog: Boolean
    ) {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getchildtypePrice(
                params,
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Takes only an order id string, passed straight to getalipay; the result is a nullable
     * PayUrlBean.
     */
    fun getAliPayUrl(
        orderid: String,
        callback: RequestCallback<PayUrlBean?>,
        showdialog: Boolean
    ) {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getalipay(
                orderid,
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Mirrors getAliPayUrl but calls getWechatPay and yields a nullable WechatBean.
     */
    fun getwechatPayUrl(
        orderid: String,
        callback: RequestCallback<WechatBean?>,
        showdialog: Boolean
    ) {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getWechatPay(
                orderid,
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Whatever keys the caller puts in params are sent as given, and the list in the callback may
     * itself be null.
     */
    fun getOrderList(
        params: HashMap<String, String>,
        callback: RequestCallback<List<OrderInfo>?>,
        showdialog: Boolean
    )
    {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getOrderList(
                params
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Same inputs and result type as orderCreate, but sent through orderSpeedCreate.
     */
    fun speedOrderCreate(
        params: HashMap<String, String>,
        callback: RequestCallback<ConfirmOrderResponse?>,
        showdialog: Boolean
    )
    {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).orderSpeedCreate(
                params
            ),
            callback,
            !showdialog
        )
    }

    /**
     * Sends only the email string, and the callback result is untyped (Any?).
     */
    fun sendEmail(
        email: String,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    )
    {

        // Unlike ContactDataSource.addContact, no method here switches to executeQuietly;
        // showdialog only sets execute's flag.
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).sendEmail(
                email
            ),
            callback,
            !showdialog
        )
    }


    /**
     * Identifies the order by id alone, and the result is untyped.
     */
    fun cancelOrder(
        orderid: String,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    )
    {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).cancelOrder(
                orderid
            ),
            callback,
            !showdialog
        )
    }


    /**
     * Detail for one order, returned as a nullable OrderParent.
     */
    fun getOrderInfo(
        orderid: String,
        callback: RequestCallback<OrderParent?>,
        showdialog: Boolean
    )
    {

        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).getOrderInfo(
                orderid
            ),
            callback,
            !showdialog
        )
    }


    /**
     * Sends both ids as positional arguments of updateOrderContact, order id first and then
     * applicants_id, so their order must match that method.
     */
    fun updateOrderContact(
        orderid: String,
        applicants_id: String,
        callback: RequestCallback<Any?>,
        showdialog: Boolean
    )
    {

        // As in every method here, the token and device ID are read at call time and are not
        // cached in this object.
        execute(
            getService(
                ApiService::class.java,
                "https://service.example/",
                UserInfoUtils.getToken(BaseAppApplication.context),
                UserInfoUtils.getDeviceID(BaseAppApplication.context),
            ).updateOrderContact(
                orderid,applicants_id
            ),
            callback,
            !showdialog
        )
    }

}
