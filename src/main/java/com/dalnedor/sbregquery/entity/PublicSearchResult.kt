/*
 * Wraps a list of public trademark results with a log id and a searchPublic flag.
 */
package com.dalnedor.sbregquery.entity

data class PublicSearchResult(
    var results: List<PublicTradeMarkBean>,
    var logId: String,
    var searchPublic: Boolean
)
