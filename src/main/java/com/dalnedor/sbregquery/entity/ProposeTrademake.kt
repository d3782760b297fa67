package com.dalnedor.sbregquery.entity

/**
 * One page of an applicant's trademarks.
 */
class ProposeTrademake(var results: List<Item> = listOf()) {
    /**
     * isSale arrives false and is set once the market confirms the regNo is for sale.
     */
    class Item(
        var tmImg: String = "",
        var tmName: String = "",
        var regNo: String = "",
        var applicantCn: String = "",
        var intCls: String = "",
        var currentStatus: String = "",
        var isSale: Boolean = false
    )
}
