package com.dalnedor.sbregquery.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo

/**
 * Parent row of SelectTypeTwoExpandableAdapter: the group name and how many of its children are
 * selected.
 */
class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val count: TextView = itemView.findViewById(R.id.tv_count)

    fun bind(parent: TypeTwo) {
        name.text = parent.name
        val selected = parent.getChildList().count { it.select }
        count.text = "已选${selected}项"
        count.visibility = if (selected > 0) View.VISIBLE else View.GONE
    }
}
