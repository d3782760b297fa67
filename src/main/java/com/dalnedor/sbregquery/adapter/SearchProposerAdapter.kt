/*
 * Shows applicants (ProposerItem) in item_propser rows with their name and trademark count, plus a
 * company or person marker. Row taps are reported through the nested onItemClick interface. Which
 * marker a row gets depends only on idCardNo. An empty idCardNo gives the yellow text and company
 * icon, and any other value gives the blue text and person icon. As with the other adapters, views
 * are looked up once per inflated row in the holder and filled again on every bind.
 */
package com.dalnedor.sbregquery.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.ProposerItem

class SearchProposerAdapter(
    private var dataList: List<ProposerItem>,
    var click: onItemClick
) :
    RecyclerView.Adapter<SearchProposerAdapter.HistoryResultHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryResultHolder {
        return HistoryResultHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_propser, parent, false)
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: HistoryResultHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.applicantCn
        // allTmCount is used as display text as it stands, with no label prefix.
        holder.number.text = item.allTmCount

        // Null and "" both count as empty, so an applicant with no id card number always falls
        // into the company branch.
        if (TextUtils.isEmpty(item.idCardNo)) {
            // The color, label and icon are all set in each branch, so a recycled row never mixes
            // the styling of two applicants.
            holder.proposer_class.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.font_yellow
                )
            )
            holder.proposer_class.text = "企业"
            holder.proposer_class_img.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.mipmap.icon_company
                )
            )
        } else {
            holder.proposer_class.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.font_blue
                )
            )
            holder.proposer_class.text = "个人"
            holder.proposer_class_img.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.mipmap.icon_person
                )
            )
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Passes the bound position and the item captured at bind time, not a fresh lookup
                // in the list.
                click.onProposerItemClick(position, item)
            }

        })
    }

    /**
     * The owner supplies this callback in the constructor; it is the only way this adapter reports
     * a tap.
     */
    interface onItemClick {
        fun onProposerItemClick(position: Int, bean: ProposerItem)
    }

    class HistoryResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById<TextView>(R.id.tv_item_proposer_name)
        var proposer_class: TextView = itemView.findViewById<TextView>(R.id.tv_item_proposer_class)
        var number: TextView = itemView.findViewById<TextView>(R.id.tv_item_proposer_brand_number)
        var proposer_class_img: ImageView = itemView.findViewById<ImageView>(R.id.iv_item_proposer_class)
    }

}
