package com.dalnedor.sbregquery.util

import android.content.Context

object ResUtils {
    /**
     * Consult page for a page key, e.g. "tab". With the system property "sbregquery.server" set,
     * that server is the host.
     */
    fun getshangwuurl(context: Context?, key: String): String {
        val host = System.getProperty("sbregquery.server") ?: "https://consult.example/"
        return host.trimEnd('/') + "/chat?page=" + key
    }

    /** Channel sent with login. */
    fun getloginChannal(context: Context?) = "android"

    /** Channel id sent with consult messages, the same "1" other leave-message calls send. */
    fun getChannalType(context: Context?) = "1"
}
