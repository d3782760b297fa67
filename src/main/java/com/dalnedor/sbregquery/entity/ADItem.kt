package com.dalnedor.sbregquery.entity

/**
 * One banner: its picture url and the link a tap follows (an app route or a web address).
 */
class ADItem {
    var pic: String? = null
    private var link: String? = null

    fun getLink() = link
}
