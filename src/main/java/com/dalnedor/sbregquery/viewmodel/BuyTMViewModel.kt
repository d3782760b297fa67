/*
 * Requests a BuyTmListInfo from BuyTmDataSource using the caller's parameters and pushes each
 * successful result into tmListResponseLiveData for observers.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalnedor.sbregquery.datasource.net.BuyTmDataSource
import com.dalnedor.sbregquery.entity.BuyTmListInfo
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

class BuyTMViewModel : BaseViewModel() {

    private val buyTmDataSource = BuyTmDataSource(this)
    var tmListResponseLiveData: MutableLiveData<BuyTmListInfo> = MutableLiveData()

    fun getTmList(params: MutableMap<String, String>, showdialog: Boolean) {
        // The loading indicator is shown only when the caller asks for it, yet dismissLoading runs
        // on every success regardless.
        if (showdialog) showLoading()
        buyTmDataSource.getTmList(params, object : RequestCallback<BuyTmListInfo> {
            override fun onSuccess(data: BuyTmListInfo) {
                dismissLoading()
                tmListResponseLiveData.value = data
            }
        }, false)
    }
}
