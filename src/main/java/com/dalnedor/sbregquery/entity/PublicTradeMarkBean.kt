/*
 * Holds a trademark record from a public search and serves it through the TradeMarkItem interface.
 * Each interface getter returns one of its own fields, for example intCls as the big-class id and
 * regNo as the sbid. Code written against TradeMarkItem can therefore use this type alongside
 * other implementations. Only sale can change after construction.
 */
package com.dalnedor.sbregquery.entity

class PublicTradeMarkBean(
    val agent: String,
    val announcementDate: String,
    val announcementIssue: String,
    val appDate: String,
    val applicantCn: String,
    val currentStatus: String,
    val intCls: String,
    val regDate: String,
    val regIssue: String,
    val regNo: String,
    val tmImg: String,
    val tmName: String,
    override var sale: Boolean
) : TradeMarkItem {
    override fun getTradeSbname(): String =
        tmName
    override fun getTradeSbid(): String =
        regNo
    override fun getTradeSbpic(): String =
        tmImg
    override fun getTradeSbbigclassid(): String =
        intCls
    override fun getTradeStatusname(): String =
        currentStatus
    override fun getTradeApplicantCn(): String =
        applicantCn
}
