/*
 * Runs trademark and proposer searches and publishes each result set through its own LiveData
 * field. getTrademarkList and getPublicTrademarkList post their response directly, and
 * getTrademarkList tags every entry as for sale unless the search is public.
 * getStatusTrademarkList and getProposerTradeList work in two steps: they fetch a list, then send
 * its registration numbers as one comma-joined query to getStatusCanpayTrademarkList. They mark
 * the entries whose number comes back and only then post the original list. The inner request is
 * started only from the outer one's success callback, so the order is fixed.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.dalnedor.sbregquery.datasource.net.SearchResultDataSource
import com.dalnedor.sbregquery.entity.CanpayStatus
import com.dalnedor.sbregquery.entity.ProposeTrademake
import com.dalnedor.sbregquery.entity.Proposer
import com.dalnedor.sbregquery.entity.PublicSearchResult
import com.dalnedor.sbregquery.entity.SearchResult
import com.dalnedor.sbregquery.entity.TradeItem
import com.dalnedor.sbregquery.util.PageUtil
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class ViewModelSearchResult : BaseViewModel() {

    val   dataSource=SearchResultDataSource(this)
    val trademarkListLiveData = MutableLiveData<SearchResult>()
    val trademarkpublicListLiveData = MutableLiveData<PublicSearchResult>()
    val trademarkStatusListLiveData = MutableLiveData<List<TradeItem>>()
    val proposerListLiveData = MutableLiveData<Proposer>()
    val proposeTrademakeLiveData = MutableLiveData<ProposeTrademake>()

    /**
     * ispublic controls sale tagging; showdialog starts the loading indicator here, and the data
     * source is handed false instead.
     */
    fun getTrademarkList(params: Map<String, String>, ispublic: Boolean, showdialog: Boolean) {
        if (showdialog){
            showLoading()
        }
        // Logs the query map as JSON to standard output.
        System.out.println("params======"+Gson().toJson(params))
        dataSource.getTrademarkList(params, object : RequestCallback<SearchResult> {
            /**
             *成功回调。
             */
            override fun onSuccess(data: SearchResult) {
                System.out.println("SearchResult====="+Gson().toJson(data))
                dismissLoading()
                // For a non-public search every entry gets sale = true without any status lookup;
                // a public search leaves the flags as deserialized.
                if (data.info.isNotEmpty()&&!ispublic){
                    for (i in data.info){
                        i.sale = true
                    }

                }
                trademarkListLiveData.value = data
            }

        },false)
    }
    fun getPublicTrademarkList(params: Map<String, String>, showdialog: Boolean) {
        if (showdialog){
            showLoading()
        }
        System.out.println("params======"+Gson().toJson(params))
        dataSource.getTrademarkpublicList(params, object : RequestCallback<PublicSearchResult> {
            /**
             *成功回调。
             */
            override fun onSuccess(data: PublicSearchResult) {
                System.out.println("SearchResult1111====="+Gson().toJson(data))

                dismissLoading()

                trademarkpublicListLiveData.value = data
            }

        },false)
    }

    fun getStatusTrademarkList(params: Map<String, String>,  showdialog: Boolean) {
        dataSource.getStatusTrademarkList(params, object : RequestCallback<List<TradeItem>> {
            /**
             *成功回调。
             */
            override fun onSuccess(data: List<TradeItem>) {
                // Joins every sbid with commas and no trailing comma, e.g. items A1, B2, C3 give
                // "A1,B2,C3".
                var sb=StringBuilder()
                for (i in data.indices){
                    if (i==data.size-1){
                        sb.append(data.get(i).sbid)
                    }else{
                        sb.append(data.get(i).sbid).append(",")
                    }
                 }
                // All joined ids go out as a single sbid value, while page_size and fields are
                // fixed.
                val statusParams = mapOf<String, String>(
                    "sbid" to sb.toString(),
                    "page_size" to PageUtil.PAGESIZE.toString(),
                    "fields" to "id,sbname,sbid,sbbigclassid,sbpic"

                )
                dataSource.getStatusCanpayTrademarkList(statusParams, object : RequestCallback<CanpayStatus> {
                    /**
                     *成功回调。
                     */
                    override fun onSuccess(datastatus: CanpayStatus) {
                        // Nested scan: each returned status sbid is compared with every item by
                        // exact string equality, so 3 items and 2 returned ids mean 6 comparisons.
                        // A match sets sale = true, and unmatched items keep their current flag.
                        for (i in datastatus.info.indices){
                            for (k in data.indices){
                                if (data.get(k).sbid.equals(datastatus.info.get(i).sbid)){
                                    data.get(k).sale = true

                                }
                            }
                        }
                        // The list posted is the one from the first request, with its sale flags
                        // updated in place.
                        trademarkStatusListLiveData.value = data
                    }

                },showdialog)
            }

        },showdialog)
    }

    fun getProposerList(params: Map<String, String>, showdialog: Boolean) {
        dataSource.getProposerList(params, object : RequestCallback<Proposer> {
            /**
             *成功回调。
             */
            override fun onSuccess(data: Proposer) {

                proposerListLiveData.value = data
            }

        },showdialog)
    }
    fun getProposerTradeList(params: Map<String, String>, showdialog: Boolean) {
        dataSource.getProposerTradeList(params, object : RequestCallback<ProposeTrademake> {
            /**
             *成功回调。
             */
            override fun onSuccess(data: ProposeTrademake) {

                // With null results nothing is posted, so observers of proposeTrademakeLiveData
                // get no update for that response.
                if (data.results!=null){

                    // Same joining as in getStatusTrademarkList but over regNo, e.g. regNos 100
                    // and 200 give "100,200".
                    var sb=StringBuilder()
                    for (i in data.results.indices){
                        if (i==data.results.size-1){
                            sb.append(data.results.get(i).regNo)
                        }else{
                            sb.append(data.results.get(i).regNo).append(",")
                        }
                    }
                    val statusParams = mapOf<String, String>(
                        "sbid" to sb.toString(),
                        "page_size" to PageUtil.PAGESIZE.toString(),
                        "fields" to "id,sbname,sbid,sbbigclassid,sbpic"

                    )
                    dataSource.getStatusCanpayTrademarkList(statusParams, object : RequestCallback<CanpayStatus> {
                        /**
                         *成功回调。
                         */
                        override fun onSuccess(datastatus: CanpayStatus) {
                            for (i in datastatus.info.indices){
                                for (k in data.results.indices){
                                    // regNo is compared with the returned sbid by exact equality,
                                    // so both must use the same number format for isSale to be
                                    // set.
                                    if (data.results.get(k).regNo.equals(datastatus.info.get(i).sbid)){
                                        data.results.get(k).isSale=true

                                    }
                                }
                            }
                            // Posts the first response object, with isSale updated on the matching
                            // results.
                            proposeTrademakeLiveData.value = data
                        }

                    },showdialog)
                }

             }

        },showdialog)
    }


}
