/*
 * Renders a list of ProposeTrademake.Item rows into the item_result_search layout and passes row
 * taps to an OnAnyItemClick callback. onCreateViewHolder inflates a row, and Holder looks up its
 * child views once. After that, onBindViewHolder only fills in the logo, the texts and the sale
 * badge for a position. The list is kept by reference, so the item count and the bound data follow
 * whatever the list holds when RecyclerView asks for them.
 */
package com.dalnedor.sbregquery.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.clickinterface.OnAnyItemClick
import com.dalnedor.sbregquery.entity.ProposeTrademake

class ProposerTrademarkAdapter(
    private var dataList: ArrayList<ProposeTrademake.Item>,
    var click: OnAnyItemClick<ProposeTrademake.Item>
):
    RecyclerView.Adapter<ProposerTrademarkAdapter.Holder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_result_search, parent, false)
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = dataList[position]
        // The image URL is the fixed image host, then tmImg, then a "-m" suffix; for example,
        // tmImg "123" loads host + "123-m". No extra Glide request options are applied here.
        Glide.with(holder.brandImage.context).load("http://tmpic.tmkoo.com/" + item.tmImg+"-m").into(holder.brandImage)
        holder.brandName.text = item.tmName
        holder.brandNNumber.text ="注册号:"+ item.regNo
        holder.proposer.text = "申请人:"+item.applicantCn
        holder.category.text = item.intCls
        // TextUtils.isEmpty treats null and "" the same, so either one shows the fixed placeholder
        // status text instead of a blank cell.
        holder.state.text = if (TextUtils.isEmpty(item.currentStatus)) "商标无状态" else item.currentStatus
        // Both branches set the visibility, so a recycled row never keeps the badge state of the
        // item it showed before.
        if (item.isSale){
            holder.canpay.visibility = View.VISIBLE
        } else {
            holder.canpay.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The item is read from dataList again when the row is tapped, using the position
                // captured at bind time.
                click.onItemClick(position,dataList[position])
            }

        })
    }

    /**
     * Each child view is found once per inflated row, so rebinding does not repeat findViewById
     * calls.
     */
    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        var brandImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_brand)
        var brandName: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_name)
        var brandNNumber: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_number)
        var proposer: TextView = itemView.findViewById<TextView>(R.id.tv_item_proposer)
        var category: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_category)
        var state: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_state)
        var buy: TextView = itemView.findViewById<TextView>(R.id.btn_item_brand_buy)
        var canpay: TextView = itemView.findViewById<TextView>(R.id.canpay)
    }
}
