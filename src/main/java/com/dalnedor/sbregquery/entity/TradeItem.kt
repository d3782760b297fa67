/*
 * Holds a full trademark record as text fields plus a writable sale flag, and serves it through
 * TradeMarkItem by returning six of those fields as stored. The remaining fields, such as dates,
 * addresses, notice number and status code, are reachable only through the class's own properties.
 */
package com.dalnedor.sbregquery.entity

class TradeItem(
        val sbname: String,
        val sbkey: String,
        val agent: String,
        val sbid: String,
        val id: String,
        val sbpic: String,
        val sbbigclassid: String,
        val statuscode: String,
        val statusname: String,
        val applicantCn: String,
        val regIssue: String,
        val datetime: String,
        val gonggaos: String,//公告流水号
        val color: String,
        val privateDate: String,//专用权到期日期
        val appDate: String,//申请日期
        val addressCn: String,
        val addressEn: String,
        val uptime: String,//更新时间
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
         * Returns the stored status name as is, whereas TradeMarkBean returns fixed text from this
         * getter.
         */
        override fun getTradeStatusname(): String {
                return statusname
        }

        override fun getTradeApplicantCn(): String {
                return applicantCn
        }

}
