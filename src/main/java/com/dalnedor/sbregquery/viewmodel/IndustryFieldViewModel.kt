/*
 * Fetches the industry field list through TrademarkTypeDataSource and posts it to fieldLiveData. A
 * failure posts nothing.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.TrademarkTypeDataSource
import com.dalnedor.sbregquery.entity.TypeTwo
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.util.ArrayList

class IndustryFieldViewModel : BaseViewModel(){
    private val dataSource: TrademarkTypeDataSource =
        TrademarkTypeDataSource(this)

    //行业地区liedata
    var fieldLiveData: MutableLiveData<ArrayList<TypeTwo>> = MutableLiveData()

    /**
     * params defaults to an empty map. showdialog is passed straight through, so the caller
     * decides whether a dialog shows while loading.
     */
    fun getFieldList(params: Map<String, String> = mapOf(), showdialog: Boolean) {
        dataSource.getIndustryFieldList(params, object : RequestCallback<ArrayList<TypeTwo>> {
            override fun onSuccess(data: ArrayList<TypeTwo>) {
                fieldLiveData.value = data
            }
        }, showdialog)
    }
}
