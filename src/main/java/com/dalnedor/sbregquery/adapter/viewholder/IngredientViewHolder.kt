package com.dalnedor.sbregquery.adapter.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.view.expandablerecyclerview.ExpandableRecyclerAdapter

/**
 * Child row of SelectTypeTwoExpandableAdapter: code, name and a check box showing the select flag.
 */
class IngredientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.tv_name)
    private val select: CheckBox = itemView.findViewById(R.id.cb_select)

    /**
     * The row's click listener, set by the adapter after this, does the toggling; a tap on the
     * check box is passed on to it so both paths behave the same.
     */
    fun bind(child: TypeTwo, adapter: ExpandableRecyclerAdapter<*, *, *, *>, parentPosition: Int, childPosition: Int) {
        name.text = "${child.code} ${child.name}"
        select.isChecked = child.select
        select.setOnClickListener { itemView.performClick() }
    }
}
