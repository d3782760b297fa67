package com.dalnedor.sbregquery.entity

/** A named choice in a list where one item at a time is selected. */
class Selectedable {
    var id: Int = 0
    var name: String = ""
    var isSelected: Boolean = false
}
