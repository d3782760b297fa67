/*
 * Confirms and carries out deleting the signed-in account: the screen shows the stored mobile
 * number masked by Util.HidePhone, and the logoff button opens a confirmation dialog.
 */
package com.dalnedor.sbregquery.activity

import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.bratatra.a86sblibrary.util.Util

import kotlinx.android.synthetic.main.activity_logoff.*

class LogoffActivity : BaseFullCustomerActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_logoff
    }

    override fun setTitle(): String {
        return "账户注销"
    }
    // Assigned anew on each click of btn_logoff.
    lateinit var dialog:AlertDialog
    override fun initView() {
        user_name.text = "将 ${Util.HidePhone(
            UserInfoUtils.getUserInfo(this).mobile)} 的账号注销"

        btn_logoff.setOnClickListener {
            // The dialog cannot be dismissed with back or an outside touch, so one of its two
            // buttons ends it. Confirming logs out through UserInfoUtils, opens MainActivity and
            // closes this screen; cancelling also closes this screen.
            dialog= AlertDialog.Builder(this)
                .setTitle("注销账户须知")
                .setMessage("请确保所有交易已完结且无纠纷，账户删除后的历史交易可能产生的资金退回权益等将视作自动放弃！")
                .setPositiveButton("注销", {d:DialogInterface,i:Int ->
                    UserInfoUtils.logout(this)
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                })
                .setNegativeButton("取消", {d:DialogInterface,i:Int ->
                    finish()
                })
                .setCancelable(false)
                .show()
        }
    }

}
