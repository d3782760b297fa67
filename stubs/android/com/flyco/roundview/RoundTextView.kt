// Stand-in for com.flyco.roundview.RoundTextView (not served by any registry here): a TextView on a rounded background.
package com.flyco.roundview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class RoundTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        roundBackground()
    }
}

/** Turns a plain colour background (android:background) into the same colour with rounded corners. */
internal fun View.roundBackground() {
    val color = (background as? ColorDrawable)?.color ?: return
    background = GradientDrawable().apply {
        setColor(color)
        cornerRadius = 20 * resources.displayMetrics.density
    }
}
