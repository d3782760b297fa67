package com.bratatra.a86sblibrary.http.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent

/**
 * ViewModel基类. Its events are followed by the view through
 * IIBaseViewModelEventObserver.initViewModelEvent; set them on the main thread.
 */
abstract class BaseViewModel : ViewModel(), IBaseViewModelEvent {

    /** true shows the loading dialog, false dismisses it. */
    val loadingEvent = MutableLiveData<Boolean>()
    val toastEvent = MutableLiveData<String>()
    val finishEvent = MutableLiveData<Unit>()
    val popEvent = MutableLiveData<Unit>()

    override fun showLoading() {
        loadingEvent.value = true
    }

    override fun dismissLoading() {
        loadingEvent.value = false
    }

    override fun showToast(msg: String) {
        toastEvent.value = msg
    }

    fun finish() {
        finishEvent.value = Unit
    }

    fun pop() {
        popEvent.value = Unit
    }
}
