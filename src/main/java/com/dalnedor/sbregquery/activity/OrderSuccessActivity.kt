/*
 * Shows a payment-success screen; both the done button and back set RESULT_OK and finish it, so a
 * screen that started it for a result sees success.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import kotlinx.android.synthetic.main.activity_order_success.*

class OrderSuccessActivity : BaseFullCustomerActivity() {
    override fun getLayoutID(): Int {
        return R.layout.activity_order_success
    }

    override fun initView() {
        done.setOnClickListener {
            // The done button goes through onBackPressed so it returns the same RESULT_OK as the
            // back key.
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
        super.onBackPressed()
    }

    override fun getActivityCustomeIitle(): String {
        return "top_ddzfcg"
    }

    override fun setTitle(): String {
        return "订单支付成功"
    }
}
