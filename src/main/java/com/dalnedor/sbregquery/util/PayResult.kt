package com.dalnedor.sbregquery.util

/** The map an Alipay pay call returns. */
class PayResult(private val rawResult: Map<String, String>) {
    fun getResultStatus() = rawResult["resultStatus"]
}
