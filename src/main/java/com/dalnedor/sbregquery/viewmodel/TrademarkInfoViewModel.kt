/*
 * Loads trademark detail and submits messages, forwarding a showdialog flag chosen by the caller
 * to each request and posting results into LiveData. Neither callback handles anything but
 * success, so on failure the LiveData keeps its previous value.
 */
package com.dalnedor.sbregquery.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dalnedor.sbregquery.datasource.net.TrademarkInfoDataSource
import com.dalnedor.sbregquery.entity.BrandDetail
import com.dalnedor.sbregquery.util.Encrypt
import com.bratatra.a86sblibrary.http.RequestCallback
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import java.util.HashMap

class TrademarkInfoViewModel : BaseViewModel() {
    private val dataSource = TrademarkInfoDataSource(this)
    var detailLiveData = MutableLiveData<BrandDetail>()
    var liuyanLiveData = MutableLiveData<Any>()

    /**
     * numbers and bigclass are sent along with the fixed "android" and "1" arguments, and the
     * returned BrandDetail replaces the value in detailLiveData.
     */
    fun getTrademarkInfo(numbers: String, bigclass: String, showdialog: Boolean) {
        // Encrypt.getFree() is evaluated anew on each request.
        dataSource.getTrademarkInfo(Encrypt.getFree(), numbers, bigclass, "android","1",
            object : RequestCallback<BrandDetail> {
                override fun onSuccess(data: BrandDetail) {
                    detailLiveData.value = data
                }

            }, showdialog)
    }
    //留言
     fun liuyan(params: HashMap<String, String>, showdialog: Boolean){
            // The response is typed Any, so observers of liuyanLiveData receive it untyped, and
            // its arrival marks a successful submission.
            dataSource.liuyan(params, object : RequestCallback<Any> {
                override fun onSuccess(data: Any) {
                    liuyanLiveData.value = data

                }
            },showdialog)
    }
}
