/*
 * Fields of one purchasable item record; numeric fields default to 0 and text fields to null.
 */
package com.dalnedor.sbregquery.entity

class BuyTmInfo {
    var hid: Int? = 0
    var sbkey: Long? = 0
    var sbitem: String? = null
    var sbname: String? = null
    var sbbetween: String? = null
    var sbprice: String? = null
    var sbgroupidarr: String? = null
    var sbpic: String? = null
    var sbbigclassid: Int? = 0
}
