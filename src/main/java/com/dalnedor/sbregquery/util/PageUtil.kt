package com.dalnedor.sbregquery.util

object PageUtil {
    /** Rows asked per page; a shorter page is the last one. */
    const val PAGESIZE = 20
}
