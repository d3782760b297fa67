/*
 * A short trademark record holding only id, number, name, picture and class, adapted to
 * TradeMarkItem; four getters return its fields, while the status and applicant getters return
 * fixed text.
 */
package com.dalnedor.sbregquery.entity

class TradeMarkBean(
        val id: String,
        val sbid: String,
        val sbname: String,
        val sbpic: String,
        val sbbigclassid: String,
        override var sale: Boolean
) : TradeMarkItem {
        override fun getTradeSbname(): String {
                return sbname
        }

        override fun getTradeSbid(): String {
                return sbid
        }

        override fun getTradeSbpic(): String {
                return sbpic
        }

        override fun getTradeSbbigclassid(): String {
                return sbbigclassid
        }

        /**
         * Same text for every instance, whatever the fields hold.
         */
        override fun getTradeStatusname(): String {
                return "商标转让中"
        }

        override fun getTradeApplicantCn(): String {
                return "代理机构：示例商标代理"
        }

}
