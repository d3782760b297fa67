/*
 * Shows SearchHistory names in item_history rows, each with a delete view. Taps on a row or on its
 * delete view go out through onItemClick with the bound position and entry. removeNotifyPosition
 * takes one entry out with an animated removal.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.SearchHistory

class HistoryAdapter(private var dataList: MutableList<SearchHistory>, private val itemClick: onItemClick) :
    RecyclerView.Adapter<HistoryAdapter.HistoryHolder>() {

    /**
     * Does nothing on an empty list. For 5 entries and position 1, row 1 is reported removed, the
     * list shrinks to 4, and positions 1 to 3 (count 4 - 1 = 3) are marked changed so they rebind
     * and capture their new positions.
     */
    fun removeNotifyPosition(position: Int) {
        if (dataList.size > 0) {
            notifyItemRemoved(position)
            dataList.removeAt(position)
            notifyItemRangeChanged(position, dataList.size - position)
        }
    }

    interface onItemClick {
        fun onItemClick(position: Int, bean: SearchHistory)
        fun onDeleteClick(position: Int, bean: SearchHistory)
    }

    class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_placeName: TextView = itemView.findViewById(R.id.tv_history_item_title)
        var tv_delete: View = itemView.findViewById(R.id.btn_history_item_delete)
    }

    //创建View
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        return HistoryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        )
    }

    //返回item 个数
    override fun getItemCount(): Int {
        return dataList.size
    }

    //填充数据
    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.tv_placeName.text = dataList[position].name
        // Both listeners are replaced on each bind, so a recycled row reports only its current
        // position.
        holder.tv_delete.setOnClickListener { itemClick.onDeleteClick(position, dataList[position]) }
        holder.itemView.setOnClickListener { itemClick.onItemClick(position, dataList[position]) }
    }


}
