/*
 * Uploads a map of named okhttp RequestBody parts to ApiService's uploadimg on the HTTPS host,
 * sending the token and device ID stored in UserInfoUtils.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.UploadImageResponse
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

import okhttp3.RequestBody

class UpLoadDataSource  constructor(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * The keys of params are the part names and the values are bodies the caller has already
     * built; this method neither inspects nor alters them and passes the map straight to
     * uploadimg.
     */
    fun upload(
        params: MutableMap<String, RequestBody>, callback: RequestCallback<UploadImageResponse>,
        showdialog: Boolean
    ) {


        // Both branches read the token and device ID at call time and build the same request; they
        // differ only in whether execute or executeQuietly runs it.
        if (showdialog) {

            val token: String = UserInfoUtils.getToken(BaseAppApplication.context)
            val deviceID: String = UserInfoUtils.getDeviceID(BaseAppApplication.context)


            execute(
                getService(
                    ApiService::class.java,
                    "https://api.example/", token, deviceID
                ).uploadimg(params), callback = callback
            )
        } else {
            val token: String = UserInfoUtils.getToken(BaseAppApplication.context)
            val deviceID: String = UserInfoUtils.getDeviceID(BaseAppApplication.context)
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "https://api.example/", token, deviceID
                ).uploadimg(params),
                callback = callback
            )
        }

    }

}
