package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.os.Build
import android.view.View

object ScreenUtil {

    /** Dark status bar text and icons when dark, light ones otherwise (API 23+). */
    fun setAndroidNativeStatusBar(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < 23) return
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Same as setAndroidNativeStatusBar; keeps the other system UI flags. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) = setAndroidNativeStatusBar(activity, dark)
}
