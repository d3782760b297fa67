package com.bratatra.a86sblibrary.http

/**
 * What a data source reports to its view model while a request runs.
 */
interface IBaseViewModelEvent {
    fun showLoading()

    fun dismissLoading()

    fun showToast(msg: String)
}
