package com.bratatra.a86sblibrary.http

/**
 * Receives the data of a successful request. Covariant, so a RequestCallback<X> can be given where
 * a RequestCallback<X?> is asked for. An answer without data delivers Unit.
 */
interface RequestCallback<out T> {
    fun onSuccess(data: @UnsafeVariance T)
}
