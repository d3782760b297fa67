package com.bratatra.a86sblibrary.http.model

/**
 * Every API answer: {"code":200,"message":"ok","data":<payload>}. Any code but 200 is a failure
 * that message explains.
 */
class BaseResponse<out T>(val code: Int, val message: String?, val data: T?) {
    val isSuccess: Boolean
        get() = code == 200
}
