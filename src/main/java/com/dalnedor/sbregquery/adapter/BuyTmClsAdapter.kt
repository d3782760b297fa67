/*
 * Lists Selectedable entries as text rows inflated from item_buytm_category, drawing each name in
 * one color when isSelected is true and in another when it is false. onCreateViewHolder reads the
 * two colors from resources into colRed and colBlack, so binding depends on a holder having been
 * created first. A row click reports its position and entry through onTmItemClick. This adapter
 * never writes isSelected itself.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.Selectedable

class BuyTmClsAdapter(private var dataList: List<Selectedable>, var click: onItemClick) :
    RecyclerView.Adapter<BuyTmClsAdapter.Holder>() {
    /**
     * Both fields start at 0 and are shared by all rows.
     */
    var colRed: Int = 0//选择颜色
    var colBlack: Int = 0//不选颜色

    interface onItemClick {
        fun onTmItemClick(position: Int, bean: Selectedable)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var text: TextView = itemView.findViewById(R.id.text)
        var iv_item_category: ImageView = itemView.findViewById(R.id.iv_item_category)
    }


    //创建View
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Each new holder reads the same resources again, so the values stay the same after the
        // first creation.
        colRed = parent.context.resources.getColor(R.color.red)
        colBlack = parent.context.resources.getColor(R.color.text_gray_color)
        return Holder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_buytm_category, parent, false)
        )
    }


    //返回item 个数
    override fun getItemCount(): Int {
        return dataList.size
    }

    //填充数据
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = dataList[position].name
        //判断的颜色填值
        if (dataList[position].isSelected)
            holder.text.setTextColor(colRed)
        else
            holder.text.setTextColor(colBlack)
        // 点击出发事件
        holder.itemView.setOnClickListener {
            click.onTmItemClick(position, dataList[position])
        }
    }


}
