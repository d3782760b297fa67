/*
 * Shows one order, whose id comes in the "orderid" extra, and lets the user pay it while it is
 * unpaid. initView asks the view model for the order, and the observer registered in initViewModel
 * fills the views and keeps the order in orderinfobean. The pay button reads that field to build a
 * ConfirmOrderResponse for PayTypeActivity. A successful payment result sets paysuccess and
 * reloads the order, so that going back returns RESULT_OK to the caller. initViewModel must have
 * run before initView, because viewmodel is only assigned there.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.viewmodel.SpeedRegViewModel
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

import kotlinx.android.synthetic.main.speed_order_info.*

class SpeedOrderInfo : BaseFullCustomerActivity(){
    lateinit var viewmodel:SpeedRegViewModel
    override fun initView() {
        orderid=intent.getStringExtra("orderid")!!
        viewmodel.getOrderInfo(orderid)
        post.setOnClickListener {
            // Until the observer has delivered an order with a non-empty id, tapping the button
            // does nothing.
            if (!orderinfobean?.id.isNullOrEmpty()){
                val response=ConfirmOrderResponse(orderinfobean?.id!!,orderinfobean?.order_num!!,orderinfobean?.price!!,orderinfobean?.goods_id!!)
                val intent=Intent(this,PayTypeActivity::class.java)
                intent.putExtra("order",response)
                // paycode is the request code that onActivityResult checks to recognise the
                // payment screen's reply.
                startActivityForResult(intent,paycode)
            }
        }
    }
    // Set only by the order observer and read by the pay button, so it holds whichever order was
    // loaded last.
    var orderinfobean:OrderInfo?=null
    // Stays true once set and is never cleared.
    var paysuccess:Boolean=false
    var paycode:Int=1
    var orderid:String=""
    override fun getActivityCustomeIitle(): String {
        return "top_jsddxq"
    }

    override fun initViewModel(): BaseViewModel {
        viewmodel=getViewModel(SpeedRegViewModel::class.java)
        viewmodel.orderResponseLiveData.observe(this, Observer {
            orderinfobean=it.order
            no.text=orderinfobean?.order_num
            date.text=orderinfobean?.created_at
            ordertitle.text=orderinfobean?.title
            val manager:RequestManager=Glide.with(this)
            manager.load(orderinfobean?.image)
                .apply(RequestOptions().placeholder(R.mipmap.icon_js).error(R.mipmap.icon_js).dontAnimate().fitCenter())
                .into(pic)
            serviceprice.text="服务费:¥${orderinfobean?.service_price}"
            guanfei.text="官费:¥${orderinfobean?.official_fee}"
            price.text="¥${orderinfobean?.price}"
            bottomprice.text="¥${orderinfobean?.price}"

            // The status text is left unchanged when statusName() yields null.
            orderinfobean?.statusName()?.let { status.text = it }

            // INVISIBLE hides the pay bar but still reserves its space in the layout.
            bottomlayout.visibility = if (orderinfobean?.isUnpaid() == true) View.VISIBLE else View.INVISIBLE

            it.contract?.let {contract->
                name.text=contract.name
                phone.text=contract.phone
                email.text=contract.email
                // the trade name is the part of the title after "/"
                if(!TextUtils.isEmpty(orderinfobean?.title)){
                    // For example, "A/B" shows "B" and "A/B/C" also shows "B", while a title
                    // without "/" leaves the trade name untouched.
                    val temp=orderinfobean?.title?.split("/")
                    if (temp!=null&&temp.size>1){
                        tradename.text=temp[1]
                    }
                }
                desc.text=contract.remark
            }

        })
        return viewmodel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == paycode) {
                paysuccess=true
                // Reloading runs the observer again, so the status and pay bar show the order
                // after payment.
                viewmodel.getOrderInfo(orderid)
            }
        }
    }

    override fun onBackPressed() {
        if (paysuccess){
            // Lets the opening screen know a payment happened during this visit, whatever other
            // results came back.
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun getLayoutID(): Int {
        return R.layout.speed_order_info
    }

    override fun setTitle(): String {
        return "订单详情"
    }
}
