/*
 * Loads category lists of TypeTwo from ApiService on the plain-HTTP host without a token or device
 * ID. All three methods share one shape. Each forwards the caller's params map to one endpoint and
 * delivers an ArrayList of TypeTwo to the callback. Each uses execute when showdialog is true and
 * executeQuietly otherwise. Because all three share the same response type, one callback type can
 * serve any of them.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiService
import com.dalnedor.sbregquery.entity.TypeTwo
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

class TrademarkTypeDataSource  constructor(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {


    /**
     * Forwards params to getTrademarkType without any check or copy here, so whatever the caller
     * puts in the map, including nothing, is what the endpoint receives.
     */
    fun getTrademarkType(
        params: Map<String, String>, callback: RequestCallback<ArrayList<TypeTwo>>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getTrademarkType(params), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getTrademarkType(params),
                callback = callback
            )
        }
    }

    /**
     * Follows the same flow as getTrademarkType; the only difference is that it calls
     * getSmartRecomList.
     */
    fun getSmartRecomList(
        params: Map<String, String>, callback: RequestCallback<ArrayList<TypeTwo>>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getSmartRecomList(params), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getSmartRecomList(params),
                callback = callback
            )
        }
    }

    /**
     * Follows the same flow again, here against getIndustryFieldList, with identical branching and
     * response type.
     */
    fun getIndustryFieldList(
        params: Map<String, String>, callback: RequestCallback<ArrayList<TypeTwo>>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getIndustryFieldList(params), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiService::class.java,
                    "http://api.example/"
                ).getIndustryFieldList(params),
                callback = callback
            )
        }
    }
}
