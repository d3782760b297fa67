/*
 * Binds TradeMarkItem search results into item_result_search rows, the same row layout
 * ProposerTrademarkAdapter uses, and reports taps through the nested onItemClick interface. Each
 * bind formats the registration-number and applicant labels and falls back to placeholder text
 * when there is no status. It also shows or hides the sale badge and loads the logo with Glide
 * using ImageUtil.options(). The logo URL is either used as given or built from a fixed image
 * host, depending on how the stored picture value starts.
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
import com.dalnedor.sbregquery.entity.TradeMarkItem
import com.dalnedor.sbregquery.util.ImageUtil

class SearchTrademarkAdapter(
    private var dataList: List<TradeMarkItem>,
    var click: onItemClick
) :
    RecyclerView.Adapter<SearchTrademarkAdapter.HistoryResultHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryResultHolder {
        return HistoryResultHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_result_search, parent, false)
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: HistoryResultHolder, position: Int) {
        val item = dataList[position]
        holder.brandName.text = item.getTradeSbname()
        // String.format puts the registration id after the fixed label prefix; for example, id
        // "123" gives "注册号:123".
        holder.brandNNumber.text = String.format("注册号:%s", item.getTradeSbid())
        holder.category.text = item.getTradeSbbigclassid()
        // Applicant text that already starts with "代理机构" is shown unchanged; any other value gets
        // the "申请人:" prefix, so "X" becomes "申请人:X".
        holder.proposer.text = if (item.getTradeApplicantCn().startsWith("代理机构")) item.getTradeApplicantCn() else String.format(
            "申请人:%s",
            item.getTradeApplicantCn()
        )
        holder.state.text = if (TextUtils.isEmpty(item.getTradeStatusname())) "商标无状态" else item.getTradeStatusname()
        // Set on every bind for both cases, so recycled rows do not keep a stale badge.
        holder.canpay.visibility = if (item.sale) View.VISIBLE else View.GONE
        // A picture value that starts with "http" is loaded unchanged. A null, empty or relative
        // value is appended to the fixed host with a "-m" suffix; for example, "123" becomes host
        // + "123-m".
        val url = if (TextUtils.isEmpty(item.getTradeSbpic()) || !item.getTradeSbpic().startsWith("http")) "http://tmpic.tmkoo.com/" + item.getTradeSbpic() + "-m" else item.getTradeSbpic()
        Glide.with(holder.brandImage.context).load(url).apply(ImageUtil.options())
            .into(holder.brandImage)
        // The tap hands back the item captured while binding, together with that bind's position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                click.onTrademarkItemClick(position, item)
            }

        })
    }

    interface onItemClick {
        fun onTrademarkItemClick(position: Int, bean: TradeMarkItem)
    }

    class HistoryResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var brandImage: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_brand)
        var brandName: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_name)
        var brandNNumber: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_number)
        var proposer: TextView = itemView.findViewById<TextView>(R.id.tv_item_proposer)
        var category: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_category)
        var state: TextView = itemView.findViewById<TextView>(R.id.tv_item_brand_state)
        var buy: TextView = itemView.findViewById<TextView>(R.id.btn_item_brand_buy)
        /**
         * Only the visibility of canpay is used, so it is typed as a plain View here.
         */
        var canpay: View = itemView.findViewById<View>(R.id.canpay)
    }

}
