/*
 * Shows a list of BuyTmInfo entries in a RecyclerView, one inflated item_buytm row per entry, with
 * its name, its sbbetween text and a picture loaded by Glide. The list and the click callback come
 * in through the constructor. onBindViewHolder reads the entry at the bound position and sets both
 * texts and the image again on each bind, because rows are recycled. It also wires the row's click
 * to onTmItemClick.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.BuyTmInfo
import com.dalnedor.sbregquery.util.ImageUtil

class BuyTmAdapter(private var dataList: List<BuyTmInfo>, var click: onItemClick) : RecyclerView.Adapter<BuyTmAdapter.Holder>() {

    interface onItemClick {
        fun onTmItemClick(position: Int, bean: BuyTmInfo)
    }

    /**
     * Looks up the three row views once per inflated row, so binding needs no findViewById calls.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tm_img: ImageView = itemView.findViewById(R.id.tm_img)
        var tm_name: TextView = itemView.findViewById(R.id.tm_name)
        var tm_sbbetween: TextView = itemView.findViewById(R.id.tm_sbbetween)
    }


    //创建View
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_buytm, parent, false))
    }

    //返回item 个数
    override fun getItemCount(): Int {
        return dataList.size
    }

    //填充数据
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.tm_name.text = dataList[position].sbname
        holder.tm_sbbetween.text = dataList[position].sbbetween

        val imageUrl = dataList[position].sbpic
        // A null sbpic falls back to the bundled icon_langmi image. Both branches use the same
        // ImageUtil.tmOptions(), so only the source differs, and each load replaces whatever image
        // the recycled row showed before.
        if (imageUrl != null)
            Glide.with(holder.tm_img.context)
                .load(dataList[position].sbpic)
                .apply(ImageUtil.tmOptions())
                .into(holder.tm_img)
        else
            Glide.with(holder.tm_img.context)
                .load(R.mipmap.icon_langmi)
                .apply(ImageUtil.tmOptions())
                .into(holder.tm_img)

        // 点击出发事件
        holder.itemView.setOnClickListener {
            // The position is the one captured at bind time, while the entry is read from the list
            // when the click happens.
            click.onTmItemClick(position, dataList[position])
        }
    }


}
