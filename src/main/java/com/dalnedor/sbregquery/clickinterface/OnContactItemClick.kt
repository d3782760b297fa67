/*
 * Contact row callbacks for tap, edit, delete and set-default, each given position and item.
 */
package com.dalnedor.sbregquery.clickinterface

interface OnContactItemClick<T> {
    fun onItemClick(position: Int, any: T)
    fun onEditClick(position: Int, any: T)
    fun onDeleteClick(position: Int, any: T)
    fun setdefault(position: Int, any: T)


}
