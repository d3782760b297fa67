/*
 * Collects a buyer's contact details for an order, checks them and submits them through
 * SpeedRegViewModel. It also fills the order summary from business data the view model loads.
 * initViewModel assigns the view model and registers two observers. The business-data observer
 * fills the summary views. The order-response observer moves on to PayTypeActivity. initView then
 * requests the business data and wires the submit button to invalidate.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.view.ClearEditText
import com.dalnedor.sbregquery.viewmodel.SpeedRegViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.Util

class SpeedConfirmOrderActivity : BaseFullCustomerActivity() {
    /**
     * Assigned only in initViewModel. Reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewmodel: SpeedRegViewModel
    override fun getActivityCustomeIitle(): String = "top_jsqrdd"
    override fun setTitle(): String {
        return "支付"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_speed_confirm_order
    }

    override fun initView() {
        initcheckbox()
        // The result is not returned here. It arrives through orderBusnessLiveData, whose observer
        // in initViewModel fills the summary views.
        viewmodel.getBusiness()
        findViewById<TextView>(R.id.post).setOnClickListener {
            invalidate()
        }
    }

    /**
     * Checks run in a fixed order: phone, then optional email, then the agreement checkbox. The
     * first failure shows a toast and returns, so no order is created. Name, trademark name and
     * remark are not checked, so empty fields are sent as empty strings.
     */
    fun invalidate() {
        val name = findViewById<ClearEditText>(R.id.name).text.toString().trim()
        val phone = findViewById<ClearEditText>(R.id.phone).text.toString().trim()
        val email = findViewById<ClearEditText>(R.id.email).text.toString().trim()
        val confirm = findViewById<ClearEditText>(R.id.tradename).text.toString().trim()
        val desc = findViewById<EditText>(R.id.desc).text.toString().trim()
        if (!Util.isMobileNO(phone)) {
            ToastHolder.showToast(msg = "联系电话填写不正确")
            return
        }
        // The e-mail is optional; only validate it when filled in
        if (!TextUtils.isEmpty(email)) {
            if (!Util.isEmail(email)) {
                ToastHolder.showToast(msg = "邮箱填写不正确")
                return
            }
        }

        if (!findViewById<CheckBox>(R.id.checkxy).isChecked) {
            ToastHolder.showToast(msg = "请阅读勾选商标服务合同")
            return
        }
        // goods_id is fixed at "5". The created order comes back through
        // confirmOrderResponseLiveData rather than from this call.
        viewmodel.SpeedOrderCreate(
            hashMapOf(
                "goods_id" to "5",
                "name" to name,
                "phone" to phone,
                "email" to email,
                "trademark_name" to confirm,
                "remark" to desc
            )
        )
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(SpeedRegViewModel::class.java)
        // When an order response arrives, it is passed to PayTypeActivity under the "order" extra.
        // finish() then removes this form from the back stack.
        viewmodel.confirmOrderResponseLiveData.observe(this, Observer {
            val intent = Intent(this, PayTypeActivity::class.java)
            intent.putExtra("order", it)
            startActivity(intent)
            finish()
        })
        viewmodel.orderBusnessLiveData.observe(this, Observer {
            // The same icon shows while the image loads and when loading fails.
            Glide.with(this@SpeedConfirmOrderActivity)
                .load(it.business_img)
                .apply(
                    RequestOptions()
                        .placeholder(R.mipmap.icon_js)
                        .error(R.mipmap.icon_js)
                        .dontAnimate()
                        .fitCenter()
                )
                .into(

                    findViewById<ImageView>(R.id.pic)
                )
            findViewById<TextView>(R.id.ordertitle).text = it.title
            findViewById<TextView>(R.id.serviceprice).text = "服务费：${it.service_charge}"
            findViewById<TextView>(R.id.guanfei).text = "官费：${it.official_fee}"
            // The same total fills both the summary price and the bottom bar.
            findViewById<TextView>(R.id.price).text = "¥${it.totalPrice}"
            findViewById<TextView>(R.id.bottomprice).text = "¥${it.totalPrice}"
            findViewById<TextView>(R.id.date).text = it.time
        })
        return viewmodel
    }

    fun initcheckbox() {
        // Opening the contract does not tick checkxy, so the user must still check it before
        // submitting.
        findViewById<TextView>(R.id.xieyi).setOnClickListener {
            val intent = Intent(this, HtmlContractActivity::class.java)
            intent.putExtra("url", "http://interface.example/images/contract")
            startActivity(intent)
        }
    }
}
