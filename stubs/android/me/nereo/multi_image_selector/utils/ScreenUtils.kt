// Stand-in for me.nereo.multi_image_selector.utils.ScreenUtils (not served by any registry here).
package me.nereo.multi_image_selector.utils

import android.content.Context

object ScreenUtils {
    /** Screen width in pixels. */
    @JvmStatic
    fun getWidth(context: Context) = context.resources.displayMetrics.widthPixels
}
