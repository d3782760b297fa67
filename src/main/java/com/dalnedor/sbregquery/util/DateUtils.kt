package com.dalnedor.sbregquery.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtils {
    fun convertDpToPixel(context: Context, dp: Int) =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** time is Unix seconds; shown as yyyy-MM-dd, "" when null. */
    fun getTime(time: Long?): String {
        time ?: return ""
        return format(Calendar.getInstance().apply { timeInMillis = time * 1000 })
    }

    /** Last day of the ten-year term starting at time (Unix seconds), "" when null. */
    fun getEffectiveDate(time: Long?): String {
        time ?: return ""
        return format(Calendar.getInstance().apply {
            timeInMillis = time * 1000
            add(Calendar.YEAR, 10)
            add(Calendar.DAY_OF_MONTH, -1)
        })
    }

    private fun format(c: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.time)
}
