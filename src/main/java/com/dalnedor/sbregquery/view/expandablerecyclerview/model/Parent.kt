package com.dalnedor.sbregquery.view.expandablerecyclerview.model

/**
 * A parent row of an ExpandableRecyclerAdapter and the child rows it shows when expanded.
 */
interface Parent<C> {
    fun getChildList(): List<C>

    fun isInitiallyExpanded(): Boolean
}
