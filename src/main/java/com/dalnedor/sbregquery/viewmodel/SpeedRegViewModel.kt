/*
 * Fetches speed-registration data and creates speed orders, each method issuing one request
 * through a data source and publishing the parsed result into its own LiveData for observers. Both
 * data sources receive this view model when they are constructed. Only onSuccess is overridden, so
 * a failed request leaves the matching LiveData at its last value.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.OrderDataSource
import com.dalnedor.sbregquery.datasource.net.PublicDataSource
import com.dalnedor.sbregquery.entity.BrandDetail
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderBusness
import com.dalnedor.sbregquery.entity.OrderParent
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.util.HashMap

class SpeedRegViewModel : BaseViewModel() {
    private val dataSource = PublicDataSource(this)
    fun getBusiness() {

        // The fixed "5" and true are passed through unchanged. The result lands in
        // orderBusnessLiveData, which is declared further down but is initialized during
        // construction, before any method can run.
        dataSource.getorderBusiness("5",object : RequestCallback<OrderBusness> {
            override fun onSuccess(data: OrderBusness) {
                orderBusnessLiveData.value = data
            }

        },true)
    }
    private val orderdataSource = OrderDataSource(this)
     var detailLiveData = MutableLiveData<BrandDetail>()
     var orderBusnessLiveData = MutableLiveData<OrderBusness>()
    var listImageLiveData = MutableLiveData<List<String>>()
    var confirmOrderResponseLiveData = MutableLiveData<ConfirmOrderResponse>()

    var orderResponseLiveData = MutableLiveData<OrderParent>()

    fun getSpeedImage() {

        dataSource.getSpeedImage(object : RequestCallback<List<String>> {
            override fun onSuccess(data: List<String>) {
                listImageLiveData.value = data
            }

        }, true)
    }
    fun SpeedOrderCreate(params: HashMap<String, String>){
        // params is handed to the data source as given, and the confirmation response is published
        // to confirmOrderResponseLiveData.
        orderdataSource.speedOrderCreate(params, object : RequestCallback<ConfirmOrderResponse> {
            override fun onSuccess(data: ConfirmOrderResponse) {
                confirmOrderResponseLiveData.value = data
            }

        }, true)
    }
    // 零售订单
    fun getOrderInfo(orderid : String){
        orderdataSource.getOrderInfo(orderid,object : RequestCallback<OrderParent> {
            override fun onSuccess(data: OrderParent) {
                orderResponseLiveData.value = data

            }

        },true)
    }

}
