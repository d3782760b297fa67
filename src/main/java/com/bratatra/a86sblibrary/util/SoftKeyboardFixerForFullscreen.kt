package com.bratatra.a86sblibrary.util

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/**
 * adjustResize has no effect under a full-screen window, so the keyboard would cover the focused
 * field. This shrinks the content view to the visible area while the keyboard shows.
 */
object SoftKeyboardFixerForFullscreen {

    /** Call after setContentView. */
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        var lastBottom = 0
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val bottom = Rect().also { content.getWindowVisibleDisplayFrame(it) }.bottom
            if (bottom != lastBottom) {
                lastBottom = bottom
                val full = content.rootView.height
                // More than a quarter of the window hidden means the keyboard is up.
                content.layoutParams.height =
                    if (full - bottom > full / 4) bottom else ViewGroup.LayoutParams.MATCH_PARENT
                content.requestLayout()
            }
        }
    }
}
