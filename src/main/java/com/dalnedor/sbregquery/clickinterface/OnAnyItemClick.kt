/*
 * Callback for a tap on a list item, given its position and value.
 */
package com.dalnedor.sbregquery.clickinterface

interface OnAnyItemClick<T> {
    fun onItemClick(position: Int, any: T)


}
