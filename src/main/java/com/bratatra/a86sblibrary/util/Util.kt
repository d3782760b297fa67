package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputMethodManager

object Util {

    /** Hides the soft keyboard of the activity's focused view. */
    fun closeKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Mainland China mobile number: 11 digits starting with 1. */
    fun isMobileNO(mobile: String?): Boolean = mobile != null && Regex("1\\d{10}").matches(mobile)

    fun isEmail(email: String?): Boolean =
        email != null && Regex("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+").matches(email)

    /** Masks the middle 4 digits: 13812345678 gives 138****5678. */
    fun HidePhone(phone: String): String {
        if (phone.length < 4) return phone
        val start = (phone.length - 4) / 2
        return phone.replaceRange(start, start + 4, "****")
    }

    /** Full-width characters to half-width. */
    fun ToDBC(input: String): String = String(input.map {
        when (it) {
            '\u3000' -> ' '
            in '\uFF01'..'\uFF5E' -> it - 0xFEE0
            else -> it
        }
    }.toCharArray())

    /** Target class name of an app link "scheme://<class name>?k=v". */
    fun getURI(link: String): String = link.substringAfter("://").substringBefore("?")

    /** Query parameters of a link, decoded; empty when it has none. */
    fun getParams(link: String): Map<String, String> =
        link.substringAfter("?", "").split("&").filter { it.isNotEmpty() }
            .associate { Uri.decode(it.substringBefore("=")) to Uri.decode(it.substringAfter("=", "")) }
}
