/*
 * Collects a phone number in a title-less platform dialog. The number must pass Util.isMobileNO
 * before a CommitTel is built. The result goes to the host through CallBack, and the dialog closes
 * only after a successful send.
 */
package com.dalnedor.sbregquery.dialog

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.CommitTel
import com.dalnedor.sbregquery.view.CallBack
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.util.Util

/**
 * Asks a phone number for the action ("注册", "出售", "购买") on the trademark in the arguments
 * (sbname, sbid, action, businessid) and sends it to the host activity, which must implement
 * [CallBack], as "TEL" with a CommitTel JSON.
 */
class CommitTelDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_commit_tel, container, false)
        // Arguments must be set before showing; without them args is null and the first getString
        // throws.
        val args = arguments
        view.findViewById<TextView>(R.id.tv_title).text = "我要${args.getString("action")}"
        view.findViewById<TextView>(R.id.tv_brand).text = "${args.getString("sbname")}  ${args.getString("sbid")}"
        val phone = view.findViewById<EditText>(R.id.et_phone)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_commit).setOnClickListener {
            val tel = phone.text.toString().trim()
            // An invalid number shows a toast and leaves the dialog open so the user can correct
            // it.
            if (!Util.isMobileNO(tel)) {
                ToastHolder.showToast(msg = "请输入正确的手机号")
                return@setOnClickListener
            }
            val bean = CommitTel().apply {
                this.tel = tel
                // A missing businessid is sent as an empty string rather than null.
                businessid = args.getString("businessid") ?: ""
            }
            (activity as CallBack).sendMessage("TEL", Gson().toJson(bean))
            dismiss()
        }
        return view
    }
}
