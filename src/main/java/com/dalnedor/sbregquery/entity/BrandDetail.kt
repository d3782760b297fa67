package com.dalnedor.sbregquery.entity

/**
 * 商标详情. tmName and intCls are read as properties, the rest through their getters.
 */
class BrandDetail {
    var tmName: String = ""
    var intCls: String = ""
    private var tmImg: String = ""
    private var regNo: String = ""
    private var applicantCn: String = ""
    private var appDate: String = ""
    //专用权期限, "起至止"
    private var privateDate: String? = null
    private var agent: String = ""
    private var goods: List<Goods> = listOf()

    fun getTmImg() = tmImg
    fun getRegNo() = regNo
    fun getApplicantCn() = applicantCn
    fun getAppDate() = appDate
    fun getPrivateDate() = privateDate
    fun getAgent() = agent
    fun getGoods() = goods

    //商品/服务项目
    class Goods(var goodsCode: String = "", var goodsName: String = "")
}
