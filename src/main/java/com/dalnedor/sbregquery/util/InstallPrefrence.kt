package com.dalnedor.sbregquery.util

import android.content.Context

/** Whether the app runs for the first time since install; true until the intro clears it. */
object InstallPrefrence {
    private const val PREFS = "install"
    private const val KEY_FIRST = "first_install"

    fun getFirstInstall(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FIRST, true)

    fun setFirstInstall(context: Context, first: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST, first).apply()
    }
}
