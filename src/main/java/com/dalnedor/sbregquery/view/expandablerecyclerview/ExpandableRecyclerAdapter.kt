package com.dalnedor.sbregquery.view.expandablerecyclerview

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalnedor.sbregquery.view.expandablerecyclerview.model.Parent

/**
 * Shows parents and the children of expanded parents as one flat list. Tapping a parent row
 * expands or collapses it. Positions given to subclasses are parent and child indexes, not row
 * positions.
 */
abstract class ExpandableRecyclerAdapter<P : Parent<C>, C, PVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder>(
    val parentList: List<P>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val expanded = parentList.map { it.isInitiallyExpanded() }.toMutableList()

    abstract fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): PVH

    abstract fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CVH

    abstract fun onBindParentViewHolder(parentViewHolder: PVH, parentPosition: Int, parent: P)

    abstract fun onBindChildViewHolder(childViewHolder: CVH, parentPosition: Int, childPosition: Int, child: C)

    /** Row position of the parent at [parentPosition]; parentList.size gives the row count. */
    private fun parentRow(parentPosition: Int): Int {
        var row = 0
        for (i in 0 until parentPosition) {
            row += 1 + if (expanded[i]) parentList[i].getChildList().size else 0
        }
        return row
    }

    /** Parent index and child index at [row]; the child index is -1 for a parent row. */
    private fun locate(row: Int): Pair<Int, Int> {
        var rest = row
        parentList.forEachIndexed { i, parent ->
            if (rest == 0) return i to -1
            rest--
            if (expanded[i]) {
                val size = parent.getChildList().size
                if (rest < size) return i to rest
                rest -= size
            }
        }
        throw IndexOutOfBoundsException("row $row")
    }

    override fun getItemCount() = parentRow(parentList.size)

    override fun getItemViewType(position: Int) = if (locate(position).second < 0) TYPE_PARENT else TYPE_CHILD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_PARENT) onCreateParentViewHolder(parent, viewType) else onCreateChildViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (p, c) = locate(position)
        if (c < 0) {
            holder.itemView.setOnClickListener { toggle(p) }
            onBindParentViewHolder(holder as PVH, p, parentList[p])
        } else {
            onBindChildViewHolder(holder as CVH, p, c, parentList[p].getChildList()[c])
        }
    }

    private fun toggle(parentPosition: Int) {
        val start = parentRow(parentPosition) + 1
        val size = parentList[parentPosition].getChildList().size
        expanded[parentPosition] = !expanded[parentPosition]
        if (expanded[parentPosition]) notifyItemRangeInserted(start, size) else notifyItemRangeRemoved(start, size)
    }

    fun notifyParentChanged(parentPosition: Int) {
        notifyItemChanged(parentRow(parentPosition))
    }

    /** A collapsed parent shows no child rows, so there is nothing to rebind. */
    fun notifyChildChanged(parentPosition: Int, childPosition: Int) {
        if (expanded[parentPosition]) notifyItemChanged(parentRow(parentPosition) + 1 + childPosition)
    }

    companion object {
        const val TYPE_PARENT = 0
        const val TYPE_CHILD = 1
    }
}
