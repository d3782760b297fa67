package com.bratatra.a86sblibrary.util

import android.app.Activity

object StatusBarFullUtil {

    /** Light status bar mode: dark text and icons. */
    fun StatusBarLightMode(activity: Activity) = ScreenUtil.setAndroidNativeStatusBar(activity, true)
}
