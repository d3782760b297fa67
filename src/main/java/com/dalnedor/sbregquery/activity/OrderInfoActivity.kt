/*
 * Shows one order, loaded by its id through ConfirmOrderViewModel. initViewModel sets viewmodel
 * and registers observers that fill the views from each answer; initView needs that viewmodel,
 * then starts the first load and wires the clicks. The contact picker and the payment screen
 * report back through onActivityResult, which either sends the new applicant to the model or
 * reloads the order. A payment is kept in paysuccess and returned as RESULT_OK on leaving.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.entity.applicantBean
import com.dalnedor.sbregquery.viewmodel.ConfirmOrderViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.activity_order_info.*

/**
 * Detail of a registration order ("orderid"): the order, its applicant (changeable), its classes,
 * and payment while unpaid.
 */
class OrderInfoActivity : BaseFullCustomerActivity() {
    lateinit var viewmodel: ConfirmOrderViewModel
    // Null until the first answer arrives; until then the pay click does nothing and the class
    // screen gets a null list.
    var orderinfobean: OrderInfo? = null
    var orderid = ""
    // Set by any successful payment result and never cleared.
    var paysuccess = false
    // Request codes that onActivityResult uses to tell the payment screen from the contact picker.
    val paycode = 1
    val SELECTPERSONCODE = 2

    override fun getLayoutID(): Int {
        return R.layout.activity_order_info
    }

    override fun setTitle(): String {
        return "订单详情"
    }

    override fun initView() {
        // The !! turns a missing orderid extra into a crash at start.
        orderid = intent.getStringExtra("orderid")!!
        viewmodel.getOrderInfo(orderid)
        contactlayout.setOnClickListener {
            val intent = Intent(this, ContactListActivity::class.java)
            intent.putExtra(ContactListActivity.ISSELECT, true)
            startActivityForResult(intent, SELECTPERSONCODE)
        }
        typelayout.setOnClickListener {
            val intent = Intent(this, SmartReadOnlyActivity::class.java)
            intent.putParcelableArrayListExtra("selectlist", orderinfobean?.goods_info)
            startActivity(intent)
        }
        paybtn.setOnClickListener {
            orderinfobean?.let {
                val intent = Intent(this, PayTypeActivity::class.java)
                // The order must have an id here, or !! throws.
                intent.putExtra("order", ConfirmOrderResponse(it.id!!, it.order_num, it.price, it.goods_id))
                startActivityForResult(intent, paycode)
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel = getViewModel(ConfirmOrderViewModel::class.java)
        viewmodel.orderResponseLiveData.observe(this, Observer {
            orderinfobean = it.order
            orderno.text = orderinfobean?.order_num
            orderdate.text = orderinfobean?.created_at
            ordername.text = orderinfobean?.title
            orderprice.text = "¥${orderinfobean?.price}"
            bottomprice.text = "¥${orderinfobean?.price}"
            orderinfobean?.statusName()?.let { orderstatus.text = it }
            // Unpaid orders, as in SpeedOrderInfo, show the pay bar.
            bottomlayout.visibility = if (orderinfobean?.isUnpaid() == true) View.VISIBLE else View.INVISIBLE
            // Counts the items under every class: two classes holding 3 and 4 items show 已选择2类，7项.
            var count = 0
            orderinfobean?.goods_info?.forEach { count += it.getallchildchild().size }
            typecount.text = "已选择${orderinfobean?.goods_info?.size ?: 0}类，${count}项"
            // The applicant rows keep their old text when the answer has no apply_info.
            it.apply_info?.let { showContact(it) }
        })
        viewmodel.orderContactUpdataResponseLiveData.observe(this, Observer {
            ToastHolder.showToast(msg = "申请人已更换")
            showContact(it)
        })
        return viewmodel
    }

    fun showContact(bean: applicantBean) {
        contactCompanyName.text = bean.apply_name
        contacttype.text = bean.gettypename()
        contactname.text = bean.contacts
        // Uses phone, and falls back to telephone when phone is null.
        contactphone.text = if (bean.phone != null) bean.phone else bean.telephone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen leaves the order as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == paycode) {
                paysuccess = true
                // Reloading refreshes the status, so the pay bar hides once the order is no longer
                // unpaid.
                viewmodel.getOrderInfo(orderid)
            } else if (requestCode == SELECTPERSONCODE) {
                // The picker must return the chosen applicantBean under obj; the answer to the
                // update arrives through orderContactUpdataResponseLiveData.
                viewmodel.updateOrderContact(orderid, data!!.getSerializableExtra("obj") as applicantBean)
            }
        }
    }

    override fun onBackPressed() {
        // Tells OrderListActivity a payment happened, so it reloads.
        if (paysuccess) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }
}
