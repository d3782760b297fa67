/*
 * Loads the main screen's banner data and registration prices from mainfragmentDataSource. Each
 * result goes into LiveData only on success.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.mainfragmentDataSource
import com.dalnedor.sbregquery.entity.ADResult
import com.dalnedor.sbregquery.entity.MainRegTypePriceBean
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class MainfragmentViewModel : BaseViewModel() {
    private val mainDataSource: mainfragmentDataSource = mainfragmentDataSource(this)


    var bannerLiveData: MutableLiveData<ADResult> = MutableLiveData()
    //注册价格LiveData
    var regPriceLiveData: MutableLiveData<MainRegTypePriceBean> = MutableLiveData()
    var regMenuDataData: MutableLiveData<ADResult> = MutableLiveData()


    /**
     * One ADResult feeds both bannerLiveData and regMenuDataData, so observers of either get the
     * same object from a single request.
     */
    fun getBanner() {
        mainDataSource.getbanner(174,100,object : RequestCallback<ADResult> {
            override fun onSuccess(data: ADResult) {
                bannerLiveData.value = data
                regMenuDataData.value = data
            }
        },true)
    }

    /**
     * Each call replaces regPriceLiveData's value with the newest price data.
     */
    fun getregprice() {
        mainDataSource.getMainPrice(object : RequestCallback<MainRegTypePriceBean> {
            override fun onSuccess(data: MainRegTypePriceBean) {
                regPriceLiveData.value = data
            }
        },true)
    }
}
