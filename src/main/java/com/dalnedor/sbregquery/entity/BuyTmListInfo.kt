/*
 * Pairs a list of BuyTmInfo items with a count that defaults to 0.
 */
package com.dalnedor.sbregquery.entity

data class BuyTmListInfo(var info: List<BuyTmInfo>, var count: Int = 0)
