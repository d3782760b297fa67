/*
 * Shows a list of TypeTwo entries as text rows inflated from item_industry_field and passes each
 * row tap to the OnItemClick given by the caller. The adapter only reads dataList and never
 * changes it, so a caller that edits the list must notify the adapter itself.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo

class SelectIndustryFieldAdapter(private var dataList: ArrayList<TypeTwo>,val click:OnItemClick):RecyclerView.Adapter<SelectIndustryFieldAdapter.Holder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_industry_field,parent,false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.setText(dataList[position].name)
        holder.itemView.setOnClickListener(View.OnClickListener {
            // At tap time the listener looks dataList up again, using the position captured when
            // this row was last bound.
            click.OnItemClick(dataList[position],position)
        })
    }

    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        var text:TextView = itemView.findViewById(R.id.text)
    }

    interface OnItemClick{
        fun OnItemClick(obj:TypeTwo,position:Int)
    }

}
