/*
 * Displays a paged list of orders filtered by the selected tab and lets the user open, cancel or
 * pay an order. Tab changes, pull-to-refresh, a cancel response and a RESULT_OK return from a
 * child screen all reset to page 1 and re-request through ConfirmOrderViewModel. The
 * orderListResponseLiveData observer consumes the result: it rebuilds the adapter on page 1 or
 * appends on later pages, shows the empty view, turns load-more on or off and advances mPage.
 * mPage and ordertype are shared between these callbacks, so each request uses whatever values
 * they hold at that moment.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.OrderListAdapter
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.clickinterface.OnOrderItemClick
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.OrderInfo
import com.dalnedor.sbregquery.util.PageUtil
import com.dalnedor.sbregquery.viewmodel.ConfirmOrderViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : BaseFullCustomerActivity(), OnOrderItemClick<OrderInfo> {

    lateinit var orderViewModel: ConfirmOrderViewModel
    var dataList: ArrayList<OrderInfo>? = null
    var adapter: OrderListAdapter? = null
    // Sent as order_flow; empty means no filter, and the tabs map index 0 to "", 1 to "1", 2 to
    // "2" and 3 to "5".
    var ordertype = ""
    // Next page to request: it starts at 1, reset() sets it back to 1, and every response that is
    // not a fully empty list adds one.
    var mPage: Int = 1
    // One request code shared by every child screen this activity starts, so any of them returning
    // RESULT_OK triggers a reload.
    var paycode =1
    internal var dialog: AlertDialog? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        if(intent.getStringExtra("ordertype" ) != null){
            ordertype = intent.getStringExtra("ordertype")
        }
        recyclerview.layoutManager = LinearLayoutManager(this)
        // The starting tab is chosen before the listener is attached, so this selection fires no
        // request; the first load comes from the getOrderList(true) call at the end of initView.
        when (ordertype) {
            "1" -> tablayout.getTabAt(1)?.select()
            "2" -> tablayout.getTabAt(2)?.select()
            "5" -> tablayout.getTabAt(3)?.select()
            else -> tablayout.getTabAt(0)?.select()
        }

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Resetting first makes a new filter start from page 1 instead of continuing the
                // old filter's page count.
                reset()
                when (tab?.position) {
                    0 -> ordertype = ""
                    1 -> ordertype = "1"
                    2 -> ordertype = "2"
                    3 ->ordertype ="5"
                }
                getOrderList(true)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })

        refreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                getOrderList(false)
            }

            // Pull-to-refresh reloads page 1 without the loading dialog, because the refresh
            // header already shows progress.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                reset()
                getOrderList(false)
            }
        })
        getOrderList(true)
    }

    fun reset(){
        emptyview.visibility = View.GONE
        mPage = 1
    }

    // Builds the query from the current mPage and ordertype; showdialog is only passed on to the
    // view model.
    fun getOrderList(showdialog:Boolean) {
        var map = hashMapOf(
            "page" to mPage.toString(),
            "pageSize" to PageUtil.PAGESIZE.toString(),
            "order_flow" to ordertype
        )
        orderViewModel.getOrderList(map, showdialog)
    }

    override fun initViewModel(): BaseViewModel {
        orderViewModel = getViewModel(ConfirmOrderViewModel::class.java)
        orderViewModel.orderListResponseLiveData.observe(this, object : Observer<List<OrderInfo>> {
            override fun onChanged(list: List<OrderInfo>) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                // Page 1 replaces the whole list and adapter, so rows from a previous filter or
                // refresh are dropped.
                if (mPage == 1) {
                    dataList = ArrayList()
                    dataList?.addAll(list)
                    adapter = OrderListAdapter(dataList!!, this@OrderListActivity)
                    recyclerview.setAdapter(adapter)
                } else {
                    dataList?.addAll(list)
                    adapter?.notifyDataSetChanged()
                }

                // Returning here skips the mPage increment, so an empty first page is requested
                // again as page 1.
                if (dataList.isNullOrEmpty() && list.isEmpty()) {
                    emptyview.visibility = View.VISIBLE
                    return
                }

                // A short page is taken as the last one; with a page size of 10, receiving 7 items
                // turns load-more off.
                if(list.size <PageUtil.PAGESIZE ){
                    refreshLayout.setEnableLoadmore(false)
                }else{
                    refreshLayout.setEnableLoadmore(true)
                }
                mPage += 1
            }
        })
        // The cancelled position is not used; the whole list is reloaded from page 1 with the
        // dialog.
        orderViewModel.cancelOrderLiveData.observe(this, Observer {
            reset()
            getOrderList(true)
        })
        return orderViewModel
    }

    override fun onItemClick(position: Int, bean: OrderInfo) {
        // goods_id "2" and "5" open different detail screens; any other value does nothing on
        // click.
        if (TextUtils.equals("2", bean.goods_id)) {
            var intent = Intent(this@OrderListActivity, OrderInfoActivity::class.java)
            intent.putExtra("orderid", bean.id!!)
            startActivityForResult(intent,paycode)
        } else if (TextUtils.equals("5", bean.goods_id)) {
            var intent = Intent(this@OrderListActivity, SpeedOrderInfo::class.java)
            intent.putExtra("orderid", bean.id!!)
            startActivityForResult(intent,paycode)
        }
    }

    override fun onCancelClick(position: Int, bean: OrderInfo) {

        // Cancel and close only dismiss the dialog; ok calls cancelOrder, and the list refresh
        // then arrives through cancelOrderLiveData.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_cancel_order, null)
        view.findViewById<View>(R.id.cancel).setOnClickListener {
            if (dialog != null) {
                dialog?.dismiss()
            }
        }
        view.findViewById<View>(R.id.close).setOnClickListener {
            if (dialog != null) {
                dialog?.dismiss()
            }
        }

        view.findViewById<View>(R.id.ok).setOnClickListener {
            orderViewModel.cancelOrder(bean.id!!, position)
            if (dialog != null) {
                dialog?.dismiss()
            }
        }
        builder.setView(view)
        dialog = builder.create()

        if (dialog != null) {
            // Touching outside does not dismiss the dialog, so it closes only through its buttons.
            dialog!!.setCanceledOnTouchOutside(false)
        }
        if (dialog != null) {
            dialog!!.show()
        }
    }

    override fun onPayClick(position: Int, bean: OrderInfo) {
        // Each !! throws if that field of the order is null.
        var order = ConfirmOrderResponse(bean.id!!, bean.order_num!!, bean.price!!,bean.goods_id!!)
        var intent = Intent(this, PayTypeActivity::class.java)
        intent.putExtra("order", order)
        intent.putExtra("position", position)
        startActivityForResult(intent,paycode)
    }


    override fun getActivityCustomeIitle(): String {
        return "top_ddlb"
    }

    override fun setTitle(): String {
        return "订单列表"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, or a canceled child screen, leaves the list unchanged.
        if(resultCode == Activity.RESULT_OK&&requestCode == paycode){
            reset()
            getOrderList(true)
        }
    }

}
