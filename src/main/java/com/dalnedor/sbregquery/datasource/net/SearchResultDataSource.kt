/*
 * Wraps the trademark and applicant search endpoints of ApiItalweb2apiService. Each method
 * forwards a caller-built query map unchanged and types its RequestCallback with the response
 * entity for that endpoint. Every call goes to the same plain-HTTP search host without a token or
 * device ID. Five methods branch on showdialog between execute and executeQuietly with an
 * identical request. getProposerTradeList instead always calls execute and passes the negated flag
 * as a third argument.
 */
package com.dalnedor.sbregquery.datasource.net

import com.dalnedor.sbregquery.api.ApiItalweb2apiService
import com.dalnedor.sbregquery.entity.CanpayStatus
import com.dalnedor.sbregquery.entity.ProposeTrademake
import com.dalnedor.sbregquery.entity.Proposer
import com.dalnedor.sbregquery.entity.PublicSearchResult
import com.dalnedor.sbregquery.entity.SearchResult
import com.dalnedor.sbregquery.entity.TradeItem
import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent
import com.bratatra.a86sblibrary.http.RequestCallback

class SearchResultDataSource(baseViewModelEvent: IBaseViewModelEvent) :
    BaseRemoteDataSource(baseViewModelEvent) {

    /**
     * params goes straight to getSearchTradeMarkList, so its key names and paging values must
     * match what that endpoint reads; nothing here checks them, and an empty map is forwarded as
     * is.
     */
    fun getTrademarkList(
        params: Map<String, String>, callback: RequestCallback<SearchResult>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getSearchTradeMarkList(
                    params
                ), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getSearchTradeMarkList(params),
                callback = callback
            )
        }
    }

    /**
     * Same pattern as getTrademarkList, but the callback receives a bare List of TradeItem rather
     * than a wrapper entity, so the list is all the caller gets.
     */
    fun getStatusTrademarkList(
        params: Map<String, String>, callback: RequestCallback<List<TradeItem>>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getStatusSearchTradeMarkList(
                    params
                ), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getStatusSearchTradeMarkList(params),
                callback = callback
            )
        }
    }

    /**
     * Sends the same kind of params map to getStatusSearchCanpayTradeMarkList and delivers a
     * CanpayStatus object, branching on showdialog like the methods above.
     */
    fun getStatusCanpayTrademarkList(
        params: Map<String, String>, callback: RequestCallback<CanpayStatus>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getStatusSearchCanpayTradeMarkList(
                    params
                ), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getStatusSearchCanpayTradeMarkList(params),
                callback = callback
            )
        }
    }

    /**
     * Results arrive as PublicSearchResult, a different type from SearchResult, so a callback
     * written for getTrademarkList cannot be reused here.
     */
    fun getTrademarkpublicList(
        params: Map<String, String>, callback: RequestCallback<PublicSearchResult>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getPublicSearchTradeMarkList(
                    params
                ), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getPublicSearchTradeMarkList(params),
                callback = callback
            )
        }
    }

    /**
     * Searches applicants rather than trademarks, and the response is typed as a single Proposer
     * object.
     */
    fun getProposerList(
        params: Map<String, String>, callback: RequestCallback<Proposer>,
        showdialog: Boolean
    ) {
        if (showdialog) {
            execute(
                getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getSearchProposerList(
                    params
                ), callback = callback
            )
        } else {
            executeQuietly(
                getService(
                    ApiItalweb2apiService::class.java,
                    "http://search-api.example/"
                ).getSearchProposerList(
                    params
                ), callback = callback
            )
        }
    }
    /**
     * This is the only method in this class that does not branch: it always calls execute, with
     * the negated flag as the positional argument that follows the named callback.
     */
    fun getProposerTradeList(
        params: Map<String, String>, callback: RequestCallback<ProposeTrademake>,
        showdialog: Boolean
    ) {

        execute(
            getService(ApiItalweb2apiService::class.java, "http://search-api.example/").getProposerTradeMarkList(
                params
            ), callback = callback,!showdialog
        )



    }


}
