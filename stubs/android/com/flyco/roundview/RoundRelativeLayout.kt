// Stand-in for com.flyco.roundview.RoundRelativeLayout (not served by any registry here): a RelativeLayout on a rounded background.
package com.flyco.roundview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class RoundRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    init {
        roundBackground()
    }
}
