// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener (not served by any registry here).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshLoadmoreListener {
    fun onRefresh(refreshlayout: RefreshLayout)
    fun onLoadmore(refreshlayout: RefreshLayout)
}
