// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (not served by any registry here).
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun finishRefresh()
    fun finishLoadmore()
    fun setEnableLoadmore(enable: Boolean)
}
