package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.ADResult
import com.dalnedor.sbregquery.entity.MainRegTypePriceBean
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

/**
 * Home tab requests: adverts and the registration prices. showdialog chooses execute or
 * executeQuietly, as in UserDataSource.
 */
class mainfragmentDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * Adverts of position lid; one ADResult carries both the banner and the menu. size is not
     * part of the advert/show request.
     */
    fun getbanner(lid: Int, size: Int, callback: RequestCallback<ADResult>, showdialog: Boolean) {
        val service = getService(
            ApiService::class.java,
            "https://api.example/",
            UserInfoUtils.getToken(BaseAppApplication.context),
            UserInfoUtils.getDeviceID(BaseAppApplication.context)
        )
        if (showdialog) {
            execute(service.ADS(lid), callback)
        } else {
            executeQuietly(service.ADS(lid), callback)
        }
    }

    fun getMainPrice(callback: RequestCallback<MainRegTypePriceBean>, showdialog: Boolean) {
        val service = getService(
            ApiService::class.java,
            "https://service.example/",
            UserInfoUtils.getToken(BaseAppApplication.context),
            UserInfoUtils.getDeviceID(BaseAppApplication.context)
        )
        if (showdialog) {
            execute(service.getRegTypePrice(), callback)
        } else {
            executeQuietly(service.getRegTypePrice(), callback)
        }
    }
}
