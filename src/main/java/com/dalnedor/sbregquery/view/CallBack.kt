package com.dalnedor.sbregquery.view

/**
 * Lets a dialog hand a keyed string result to its host activity.
 */
interface CallBack {
    fun sendMessage(key: String?, value: String?)
}
