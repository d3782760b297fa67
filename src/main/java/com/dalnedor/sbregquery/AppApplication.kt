/*
 * Sets up app-wide services at startup: it records the external downloads directory, installs
 * custom refresh header and footer builders for every SmartRefreshLayout, and configures
 * LiveEventBus. It also builds a Room database kept in a companion lateinit field. getAppdataBase
 * builds the database itself if initDB has not yet run, so callers anywhere can reach it.
 */
package com.dalnedor.sbregquery

import android.os.Environment
import androidx.room.Room
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dalnedor.sbregquery.db.AppDataBase
import com.dalnedor.sbregquery.view.SBClassicsFooter
import com.dalnedor.sbregquery.view.SBClassicsHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bratatra.a86sblibrary.base.BaseAppApplication

class AppApplication : BaseAppApplication() {

    override fun initEvn() {
        // getExternalFilesDir returns null when external storage is unavailable, which leaves
        // mAppDownloads null.
        mAppDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        initrefreshview()
        initLiveDataBus()
    }

    override fun initDB() {
        createDB()
    }

    override fun initCrash() {

    }

    private fun initLiveDataBus() {
        // Observers get events even when their lifecycle is inactive.
        LiveEventBus
            .config()
            .setContext(this)
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)
    }

    private fun initrefreshview(){
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater { context, layout -> //指定为经典Footer
            SBClassicsFooter(context)
        }
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, layout ->
            SBClassicsHeader(
                context
            ) //指定为经典Header
        }
    }

    companion object {
        private lateinit var mAppDataBase : AppDataBase
        fun createDB(){
            // Main-thread queries mean slow queries can stall the UI.
            mAppDataBase = Room.databaseBuilder(
                    BaseAppApplication.context,
                    AppDataBase::class.java,
                    "android_room_dev.db"
                ).allowMainThreadQueries()//允许在主线程中查询
                    .build()
        }
        fun getAppdataBase() : AppDataBase{
            // Without this check, reading the lateinit field before createDB throws
            // UninitializedPropertyAccessException.
            if (!isappdatabasetInit()){
                createDB()
            }
            return mAppDataBase
        }
        fun isappdatabasetInit() = ::mAppDataBase.isInitialized
    }

}
