package com.dalnedor.sbregquery.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Sheet of choices at the bottom of the screen with a cancel row below them; built and shown by
 * [DialogBuilder].
 */
class ActionSheet(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    class DialogBuilder(private val context: Context) {
        private var sheetTextColor = Color.BLACK
        private var cancelTextColor = Color.BLACK
        private val sheets = arrayListOf<Pair<String, View.OnClickListener>>()
        private var cancelListener: View.OnClickListener? = null

        fun setSheetTextColor(color: Int) = apply { sheetTextColor = color }

        fun setCancelTextColor(color: Int) = apply { cancelTextColor = color }

        /** Adds a row; its listener runs on tap and decides itself whether to dismiss. */
        fun addSheet(text: String, listener: View.OnClickListener) = apply { sheets.add(text to listener) }

        fun addCancelListener(listener: View.OnClickListener) = apply { cancelListener = listener }

        /** Builds the sheet and shows it at once. */
        fun create(): ActionSheet {
            val dialog = ActionSheet(context)
            val dp = context.resources.displayMetrics.density
            // Rows are white on a grey background, so the gaps between them read as dividers.
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.parseColor("#EEEEEE"))
            }
            fun row(text: String, color: Int, listener: View.OnClickListener, gap: Int) {
                val tv = TextView(context).apply {
                    this.text = text
                    setTextColor(color)
                    textSize = 16f
                    gravity = Gravity.CENTER
                    setBackgroundColor(Color.WHITE)
                    setPadding(0, (14 * dp).toInt(), 0, (14 * dp).toInt())
                    setOnClickListener(listener)
                }
                root.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { topMargin = gap })
            }
            sheets.forEachIndexed { i, (text, listener) -> row(text, sheetTextColor, listener, if (i == 0) 0 else 1) }
            row("取消", cancelTextColor, cancelListener ?: View.OnClickListener { dialog.dismiss() }, (8 * dp).toInt())
            dialog.setContentView(root)
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            dialog.show()
            return dialog
        }
    }
}
