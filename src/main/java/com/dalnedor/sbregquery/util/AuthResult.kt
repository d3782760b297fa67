package com.dalnedor.sbregquery.util

/**
 * The map an Alipay auth call returns. Its "result" is "key=value" pairs joined by "&"; with
 * removeBrackets the quotes around values are dropped.
 */
class AuthResult(private val rawResult: Map<String, String>, removeBrackets: Boolean) {
    private val resultCode = rawResult["result"]?.split("&")
        ?.firstOrNull { it.startsWith("result_code=") }
        ?.substringAfter('=')
        ?.let { if (removeBrackets) it.trim('"') else it }

    fun getResultStatus() = rawResult["resultStatus"]

    fun getResultCode() = resultCode
}
