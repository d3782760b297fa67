/*
 * Bundles trademark items with a count; count and searchPublic default to 0 and false.
 */
package com.dalnedor.sbregquery.entity

data class SearchResult(
        var info: List<TradeMarkBean>,
        var count: Int = 0,
        var searchPublic: Boolean = false
)
