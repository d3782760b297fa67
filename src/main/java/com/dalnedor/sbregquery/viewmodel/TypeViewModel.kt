/*
 * Loads trademark class lists level by level, plus smart recommendations, and routes each response
 * to a separate LiveData so observers can tell which level it belongs to. Three methods call the
 * same getTrademarkType request and differ only in the target LiveData, so the params decide which
 * level is fetched. Every callback drops empty lists and leaves the previous value in place.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.TrademarkTypeDataSource
import com.dalnedor.sbregquery.entity.TypeTwo
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class TypeViewModel : BaseViewModel() {
    private val dataSource = TrademarkTypeDataSource(this)
    var typeListLiveData = MutableLiveData<ArrayList<TypeTwo>>()

    /**
     * Unlike the other fields, this one is obtained through OrderConfirmLiveData.get() instead of
     * being constructed here.
     */
    var orderConfirmLiveData =OrderConfirmLiveData.get()

    var selectTypeLiveData = MutableLiveData<ArrayList<TypeTwo>>()

    var typechildLiveData = MutableLiveData<ArrayList<TypeTwo>>()

    var typechildchildLiveData = MutableLiveData<ArrayList<TypeTwo>>()

    var changeTypeData = MutableLiveData<ArrayList<TypeTwo>>()

    var smartLiveData = MutableLiveData<ArrayList<TypeTwo>>()

    fun getType(params: Map<String, String> = mapOf(), showdialog: Boolean) {
        dataSource.getTrademarkType(params, object : RequestCallback<ArrayList<TypeTwo>> {
            override fun onSuccess(data: ArrayList<TypeTwo>) {
                // An empty result is ignored. If the first call returns an empty list,
                // typeListLiveData stays null and observers are never notified.
                if (!data.isEmpty()) {
                    typeListLiveData.value = data;
                }

            }


        }, showdialog)
    }

    /**
     * Sends the same request as getType, but a non-empty result goes to typechildLiveData instead.
     */
    fun getChildType(params: Map<String, String> = mapOf(),position: Int, showdialog: Boolean) {
        dataSource.getTrademarkType(params, object : RequestCallback<ArrayList<TypeTwo>> {
            override fun onSuccess(data: ArrayList<TypeTwo>) {
                if (!data.isEmpty()) {
                    typechildLiveData.value = data;
                }

            }


        }, showdialog)
    }

    fun getChildChildType(
        params: Map<String, String> = mapOf(),
        showdialog: Boolean
    ) {
        dataSource.getTrademarkType(params, object : RequestCallback<ArrayList<TypeTwo>> {
            override fun onSuccess(data: ArrayList<TypeTwo>) {
                if (!data.isEmpty()) {
                    typechildchildLiveData.value = data;
                }

            }


        }, showdialog)
    }


    fun getSmartRecomList(
        params: Map<String, String> = mapOf(),
        showdialog: Boolean
    ) {
        // Uses the separate getSmartRecomList request, and empty results are skipped as in the
        // other methods.
        dataSource.getSmartRecomList(params, object : RequestCallback<ArrayList<TypeTwo>> {
            override fun onSuccess(data: ArrayList<TypeTwo>) {
                if (!data.isEmpty()) {
                    smartLiveData.value = data;
                }

            }


        }, showdialog)
    }


}
