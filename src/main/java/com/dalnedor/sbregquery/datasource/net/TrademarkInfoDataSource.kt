/*
 * Fetches one trademark's detail record and submits a message form, both through
 * ApiItalweb2apiService on the plain-HTTP search host without credentials.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiItalweb2apiService
import com.dalnedor.sbregquery.entity.BrandDetail
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

class TrademarkInfoDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * The five strings are forwarded positionally to getSearchTrademarkDetail in the same order,
     * so a call site that swaps two of them still compiles but sends a different query; showdialog
     * only chooses execute or executeQuietly.
     */
    fun getTrademarkInfo(
        free: String, numbers: String, bigclass: String, site: String, usersb: String,
        callback: RequestCallback<BrandDetail>, showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getSearchTrademarkDetail(free, numbers, bigclass, site, usersb),
                callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getSearchTrademarkDetail(free, numbers, bigclass, site, usersb),
                callback = callback
            )
        }
    }

    /**
     * Posts params via ctels and passes showdialog itself, not its negation, as execute's third
     * argument.
     */
    fun liuyan(params: HashMap<String, String>, callback: RequestCallback<Any>, showdialog: Boolean){
        execute(
            getService(
                ApiItalweb2apiService::class.java,
                "http://search-api.example/"
            ).ctels(params),
            callback = callback,showdialog
        )
    }

}
