/*
 * Shows TypeTwo entries as expandable groups whose children are also TypeTwo. Parent rows are
 * bound by RecipeViewHolder and child rows by IngredientViewHolder. Tapping a child flips its
 * select flag in place, refreshes that child row and its parent row, and then tells the caller
 * through onExpandaItemClick.
 */
package com.dalnedor.sbregquery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.viewholder.IngredientViewHolder
import com.dalnedor.sbregquery.adapter.viewholder.RecipeViewHolder
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.view.expandablerecyclerview.ExpandableRecyclerAdapter

class SelectTypeTwoExpandableAdapter(parentList: ArrayList<TypeTwo>, val onexpandaClick: onExpandaItemClick) :
    ExpandableRecyclerAdapter<TypeTwo, TypeTwo, RecipeViewHolder, IngredientViewHolder>(parentList) {

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): RecipeViewHolder {
        return RecipeViewHolder(LayoutInflater.from(parentViewGroup.context).inflate(R.layout.item_select_type_two,parentViewGroup,false))
    }
    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): IngredientViewHolder {
        return IngredientViewHolder(LayoutInflater.from(childViewGroup.context).inflate(R.layout.item_select_type_two_child,childViewGroup,false))
    }
    override fun onBindParentViewHolder(parentViewHolder: RecipeViewHolder, parentPosition: Int, parent: TypeTwo) {
        parentViewHolder.bind(parent)
    }
    override fun onBindChildViewHolder(
        childViewHolder: IngredientViewHolder,
        parentPosition: Int,
        childPosition: Int,
        child: TypeTwo
    ) {
        // The child holder receives this adapter and both positions as well as the entry itself.
        childViewHolder.bind(child,this,parentPosition,childPosition)
        childViewHolder.itemView.setOnClickListener(View.OnClickListener {
            // The flag is flipped on the shared entry object. The adapter's data and the object
            // passed to onChildClick therefore already hold the new value when the listener runs.
            child.select = !child.select
            notifyChildChanged(parentPosition,childPosition)
            // The parent row is refreshed as well, so its bind call reads the parent entry again
            // after one of its children changed.
            notifyParentChanged(parentPosition)
            onexpandaClick.onChildClick(child)
        })
    }

    interface onExpandaItemClick{
        fun onChildClick(child: TypeTwo)
    }
}
