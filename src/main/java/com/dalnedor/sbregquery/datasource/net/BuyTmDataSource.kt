/*
 * Fetches a trademark list through ApiItalweb2apiService and hands the BuyTmListInfo result to the
 * caller's RequestCallback.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiItalweb2apiService
import com.dalnedor.sbregquery.entity.BuyTmListInfo
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

/**
 * Passes the view-model event sink on to BaseRemoteDataSource, whose execute helpers this class
 * uses.
 */
class BuyTmDataSource(
    baseViewModelEvent: IBaseViewModelEvent
) : BaseRemoteDataSource(baseViewModelEvent) {
    fun getTmList(
        params: Map<String, String>,
        callback: RequestCallback<BuyTmListInfo>,
        showdialog: Boolean
    ) {
        // Both branches send the same getTmList call to the same base URL, with no token or device
        // ID. showdialog only picks execute over executeQuietly.
        if (showdialog) {
            execute(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://trademark-list.example/"
                ).getTmList(
                    params
                ),
                callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://trademark-list.example/"
                ).getTmList(
                    params
                ),
                callback
            )
        }
    }
}
