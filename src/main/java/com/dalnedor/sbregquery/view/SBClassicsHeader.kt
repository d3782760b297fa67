/*
 * Plugs a plain TextView into the smartrefresh layout as its refresh header; text and padding are
 * fixed once and never change.
 */
package com.dalnedor.sbregquery.view

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * Pull-to-refresh header: a single centred line of text.
 */
class SBClassicsHeader(context: Context) : TextView(context), RefreshHeader {
    init {
        text = "下拉刷新"
        gravity = Gravity.CENTER
        // 12 dp scaled by screen density, so density 3.0 gives 36 px above and below the text.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
    }
}
