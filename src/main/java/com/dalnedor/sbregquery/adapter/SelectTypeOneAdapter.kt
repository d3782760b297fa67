/*
 * Shows TypeTwo entries as rows and forwards row taps to the caller's OnItemClick. A row's text
 * and arrow icon are blue when the entry's checkselect() returns true, and use the normal text
 * color otherwise. The adapter keeps no selection state of its own. Highlighting follows whatever
 * the entries report each time a row is bound, so a caller that changes them must call a notify
 * method to repaint.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo

class SelectTypeOneAdapter(private var dataList: ArrayList<TypeTwo>, val clickListener:OnItemClick):RecyclerView.Adapter<SelectTypeOneAdapter.Holder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_type_one,parent,false))
    }

    override fun getItemCount(): Int {
        return  dataList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        print("typeoneselect:"+dataList[position].select)
        // Both branches set both colors because recycled holders keep the previous row's colors.
        // Without the else branch, a reused row could stay blue after its new entry is no longer
        // selected.
        if(dataList[position].checkselect()){
            holder.text.setTextColor(holder.text.context.resources.getColor(R.color.text_blue_color))
            holder.arrowimg.setColorFilter(holder.arrowimg.context.resources.getColor(R.color.text_blue_color))
        }else{
            holder.text.setTextColor(holder.text.context.resources.getColor(R.color.text_color))
            holder.arrowimg.setColorFilter(holder.arrowimg.context.resources.getColor(R.color.text_color))
        }
        holder.text.setText(dataList[position].name)
        holder.itemView.setOnClickListener(View.OnClickListener {
            clickListener.onItemClick(dataList[position], position)
        })
    }
    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        var text:TextView = itemView.findViewById(R.id.text)
        var arrowimg:ImageView = itemView.findViewById(R.id.arrowimg)
    }
    interface OnItemClick{
        fun onItemClick(type: TypeTwo, position:Int)
    }
}
