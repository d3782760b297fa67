package com.dalnedor.sbregquery.util

object Encrypt {
    /** The "free" value of search requests: the current Unix time in seconds, new on each call. */
    fun getFree() = (System.currentTimeMillis() / 1000).toString()
}
