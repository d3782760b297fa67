/*
 * Loading dialog that BaseFragment shows; cancelable decides whether the user can cancel it.
 */
package com.bratatra.a86sblibrary.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * Loading dialog: a spinner on a transparent window.
 */
class AlertDialogCustom(context: Context, cancelable: Boolean) : Dialog(context) {
    init {
        // This must come before setContentView, because the window refuses feature requests once
        // its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(cancelable)
    }
}
