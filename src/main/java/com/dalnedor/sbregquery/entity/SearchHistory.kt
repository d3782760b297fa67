package com.dalnedor.sbregquery.entity

import java.util.Date

/**
 * id defaults to 0 when none is given.
 */
data class SearchHistory(
    var id: Int = 0,
    var name: String,
    var type: Int,
    var lastupdateTime: Date) {
    /**
     * Codes stored in type; each must stay unique.
     */
    companion object {
        val BRANDNAME = 1

        val BRANDNUMBER = 2

        val PROPOSER = 3
    }
}
