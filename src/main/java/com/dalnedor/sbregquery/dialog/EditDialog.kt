package com.dalnedor.sbregquery.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.EditText

import com.dalnedor.sbregquery.R

/**
 * Asks for an email address and hands it to [listener]; the caller checks the address and
 * dismisses the dialog once sending succeeds.
 */
class EditDialog(context: Context, private val listener: OnOkClickListener) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_edit)
        val email = findViewById<EditText>(R.id.et_email)
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_send).setOnClickListener {
            listener.onSendEmail(email.text.toString().trim())
        }
    }

    interface OnOkClickListener {
        fun onSendEmail(email: String)
    }
}
