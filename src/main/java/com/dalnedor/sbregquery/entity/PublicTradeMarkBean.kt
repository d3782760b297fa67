package com.dalnedor.sbregquery.entity

/**
 * Maps public search fields onto TradeMarkItem; only sale can be changed.
 */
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
    override val tradeSbname: String
        get() = tmName
    /**
     * The registration number serves as the trademark id.
     */
    override val tradeSbid: String
        get() = regNo
    override val tradeSbpic: String
        get() = tmImg
    /**
     * intCls is passed through unchanged as the big class id.
     */
    override val tradeSbbigclassid: String
        get() = intCls
    override val tradeStatusname: String
        get() = currentStatus
    override val tradeApplicantCn: String
        get() = applicantCn
}
