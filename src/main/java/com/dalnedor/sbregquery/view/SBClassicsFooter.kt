/*
 * Plugs a plain TextView into the smartrefresh layout as its load-more footer; text and padding
 * are fixed once and never change.
 */
package com.dalnedor.sbregquery.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshFooter

/**
 * Load-more footer: a single centred line of text.
 */
class SBClassicsFooter(context: Context) : TextView(context), RefreshFooter {
    init {
        text = "上拉加载更多"
        gravity = Gravity.CENTER
        // 12 dp turned into pixels by screen density; at density 2.0 that is 24 px above and
        // below.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
    }
}
