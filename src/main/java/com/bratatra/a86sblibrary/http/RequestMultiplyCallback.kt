package com.bratatra.a86sblibrary.http

/**
 * A RequestCallback that also handles failures itself; no toast is shown for them.
 */
interface RequestMultiplyCallback<out T> : RequestCallback<T> {
    fun onFail(e: BaseException)
}
