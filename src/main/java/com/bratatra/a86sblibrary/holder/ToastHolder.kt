package com.bratatra.a86sblibrary.holder

import android.content.Context
import android.widget.Toast
import com.bratatra.a86sblibrary.base.BaseAppApplication

object ToastHolder {

    fun showToast(msg: String) = showToast(null, msg)

    /** A null context shows the toast with the application context. */
    fun showToast(context: Context?, msg: String) {
        Toast.makeText(context ?: BaseAppApplication.context, msg, Toast.LENGTH_SHORT).show()
    }
}
