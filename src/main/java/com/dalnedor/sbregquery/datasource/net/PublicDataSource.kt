/*
 * Sends requests through ApiService, building each call and handing it with the caller's
 * RequestCallback to the base class's execute or executeQuietly. getAutoImage goes to the
 * plain-HTTP host with no credentials. The other four methods first read the token and device ID
 * from UserInfoUtils through the application context, then pass both to getService along with the
 * HTTPS host. The class holds no fields of its own, so each request uses whatever token is stored
 * at the moment it is made.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.AutoImage
import com.dalnedor.sbregquery.entity.OrderBusness
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

class PublicDataSource constructor(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {


    /**
     * The showdialog flag only decides which base-class runner gets the identical call and
     * callback: true goes to execute and false to executeQuietly.
     */
    fun getAutoImage(text: String,callback: RequestCallback<AutoImage>, showdialog: Boolean) {
        if (showdialog) {
            execute(
                getService(ApiService::class.java, "http://api.example/").getAutoImage(text),
                callback = callback
            )
        } else {
            executeQuietly(
                getService(ApiService::class.java, "http://api.example/").getAutoImage(text),
                callback = callback
            )
        }
    }
    fun getSpeedImage(callback:RequestCallback<List<String>>, showdialog: Boolean){

        val token: String = UserInfoUtils.getToken(BaseAppApplication.context)
        val deviceID: String = UserInfoUtils.getDeviceID(BaseAppApplication.context)


       // Unlike getAutoImage, this method does not switch to executeQuietly; it inverts the flag
       // and passes it as execute's third positional argument, and the three methods below follow
       // the same pattern.
       execute(getService(ApiService::class.java, "https://api.example/",token,deviceID).getspeedimage(), callback,!showdialog)

    }

    fun getorderBusiness(goodsid:String,callback:RequestCallback<OrderBusness>,showdialog:Boolean) {

        val token:String= UserInfoUtils.getToken(BaseAppApplication.context)
        val deviceID:String= UserInfoUtils.getDeviceID(BaseAppApplication.context)


        execute(getService(ApiService::class.java, "https://api.example/",token,deviceID).getOrderBusiness(goodsid),callback,!showdialog)

    }
    fun feedback(text:String,callback: RequestCallback<Any>,showdialog:Boolean){
        val token:String= UserInfoUtils.getToken(BaseAppApplication.context)
        val deviceID:String= UserInfoUtils.getDeviceID(BaseAppApplication.context)

        execute(getService(ApiService::class.java, "https://api.example/",token,deviceID).feedback(text),callback,!showdialog)
    }

    fun leaving(params: HashMap<String, String>, callback: RequestCallback<Any>, showdialog:Boolean){

        val token:String= UserInfoUtils.getToken(BaseAppApplication.context)
        val deviceID:String= UserInfoUtils.getDeviceID(BaseAppApplication.context)


        execute(getService(ApiService::class.java, "https://api.example/",token,deviceID).leaving(params),callback,!showdialog)

    }


}
