package com.bratatra.a86sblibrary.http

/**
 * A request failure: an answer with a failed code, or a network error (code -1).
 */
class BaseException(val code: Int, message: String) : Exception(message) {
    constructor(cause: Throwable) : this(-1, cause.message ?: cause.toString())
}
