package com.bratatra.a86sblibrary.http

import com.bratatra.a86sblibrary.http.model.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the network data sources. Loading and failures are reported to the view model event.
 */
open class BaseRemoteDataSource(private val baseViewModelEvent: IBaseViewModelEvent) {

    companion object {
        /** Shared so that every service reuses one connection pool. */
        private val client = OkHttpClient()
    }

    /**
     * Builds a Retrofit service for baseUrl, or for the system property sbregquery.server when set.
     * The "token" and "deviceid" headers are sent only when given and not empty.
     */
    fun <S> getService(service: Class<S>, baseUrl: String, token: String? = null, deviceId: String? = null): S {
        val httpClient = client.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            if (!token.isNullOrEmpty()) request.header("token", token)
            if (!deviceId.isNullOrEmpty()) request.header("deviceid", deviceId)
            chain.proceed(request.build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty("sbregquery.server") ?: baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * Runs the request on the io scheduler and calls back on the main thread. Unless quietly, the
     * loading dialog shows until it ends. A failure goes to RequestMultiplyCallback.onFail, or else
     * to a toast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> execute(observable: Observable<out BaseResponse<T>>, callback: RequestCallback<T>, quietly: Boolean = false) {
        if (!quietly) baseViewModelEvent.showLoading()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { if (!quietly) baseViewModelEvent.dismissLoading() }
            .subscribe({
                if (it.isSuccess) callback.onSuccess((it.data ?: Unit) as T)
                else fail(BaseException(it.code, it.message ?: it.code.toString()), callback)
            }, { fail(BaseException(it), callback) })
    }

    fun <T> executeQuietly(observable: Observable<out BaseResponse<T>>, callback: RequestCallback<T>) {
        execute(observable, callback, true)
    }

    private fun fail(e: BaseException, callback: RequestCallback<*>) {
        if (callback is RequestMultiplyCallback<*>) callback.onFail(e)
        else baseViewModelEvent.showToast(e.message!!)
    }
}
