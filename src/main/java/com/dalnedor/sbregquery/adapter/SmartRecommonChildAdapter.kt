/*
 * Shows a list of TypeTwo entries as rows of item_smart_recommon_child, one row per entry, with
 * each entry's name written into the row's text view. The row count is read from the same list on
 * every call, and no code here replaces the list.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo

class SmartRecommonChildAdapter(private var dataList:List<TypeTwo>):RecyclerView.Adapter<SmartRecommonChildAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_smart_recommon_child,parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text=dataList[position].name
    }

    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        var text:TextView=itemView.findViewById(R.id.text)
    }
}
