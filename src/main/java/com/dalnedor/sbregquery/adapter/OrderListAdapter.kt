/*
 * Binds OrderInfo rows, with the status text and unpaid check coming from OrderInfo itself. Each
 * bind hands the row's position and order to the OnOrderItemClick callback for three actions:
 * opening the row, paying and cancelling. The adapter only reads dataList; changes to the list
 * must be followed by a notify call from the owner.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.clickinterface.OnOrderItemClick
import com.dalnedor.sbregquery.entity.OrderInfo

/**
 * Order rows: number, status from order_flow, title, time and price. Pay and cancel are offered
 * only for a valid unpaid order (order_status "1", payment_type "0").
 */
class OrderListAdapter(private var dataList: MutableList<OrderInfo>, var click: OnOrderItemClick<OrderInfo>) :
    RecyclerView.Adapter<OrderListAdapter.Holder>() {

    /**
     * Looks up the views once per holder, so each bind only sets values.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var orderNum: TextView = itemView.findViewById(R.id.tv_order_num)
        var status: TextView = itemView.findViewById(R.id.tv_status)
        var title: TextView = itemView.findViewById(R.id.tv_title)
        var date: TextView = itemView.findViewById(R.id.tv_date)
        var price: TextView = itemView.findViewById(R.id.tv_price)
        var operate: View = itemView.findViewById(R.id.ll_operate)
        var pay: TextView = itemView.findViewById(R.id.btn_pay)
        var cancel: TextView = itemView.findViewById(R.id.btn_cancel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = dataList[position]
        // A null order_num leaves just the label, "订单号:".
        holder.orderNum.text = "订单号:${bean.order_num ?: ""}"
        // A null status name shows as empty text, so a recycled row keeps no old status.
        holder.status.text = bean.statusName() ?: ""
        holder.title.text = bean.title
        holder.date.text = bean.created_at
        holder.price.text = "¥${bean.price}"
        // Both branches set visibility, because a recycled holder would otherwise keep the pay and
        // cancel bar of the order it showed before.
        holder.operate.visibility = if (bean.isUnpaid()) View.VISIBLE else View.GONE

        // Listeners are replaced on every bind, so a reused row always reports the order it
        // currently shows.
        holder.itemView.setOnClickListener { click.onItemClick(position, bean) }
        holder.pay.setOnClickListener { click.onPayClick(position, bean) }
        holder.cancel.setOnClickListener { click.onCancelClick(position, bean) }
    }
}
