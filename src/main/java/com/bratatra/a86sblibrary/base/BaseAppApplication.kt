package com.bratatra.a86sblibrary.base

import android.app.Application
import android.content.Context

/**
 * Application基类
 */
abstract class BaseAppApplication : Application() {

    companion object {
        lateinit var context: Context
        var mVersionName: String = ""
        /** Download directory; set by the subclass in initEvn, null when storage is unavailable. */
        var mAppDownloads: String? = null
    }

    /**
     * context and mVersionName are set before the init hooks run, so they may use them.
     */
    override fun onCreate() {
        super.onCreate()
        context = this
        mVersionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        initEvn()
        initDB()
        initCrash()
    }

    abstract fun initEvn()

    abstract fun initDB()

    abstract fun initCrash()
}
