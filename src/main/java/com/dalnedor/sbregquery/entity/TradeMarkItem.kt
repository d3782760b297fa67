/*
 * Read view shared by TradeItem and TradeMarkBean, so code can handle both through one type; sale
 * stays writable.
 */
package com.dalnedor.sbregquery.entity

interface TradeMarkItem {

        fun getTradeSbname(): String

        fun getTradeSbid(): String

        fun getTradeSbpic(): String

        fun getTradeSbbigclassid(): String

        fun getTradeStatusname(): String

        fun getTradeApplicantCn(): String

        var sale: Boolean
}
