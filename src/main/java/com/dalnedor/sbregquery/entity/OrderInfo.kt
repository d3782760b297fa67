/*
 * Holds one order's fields as nullable strings, maps order_flow to a display status and tells
 * whether the order is unpaid. Three price getters return "0" in place of null, so callers can
 * read fees and prices without a null check.
 */
package com.dalnedor.sbregquery.entity

/**
 * 订单信息
 */
class OrderInfo {
    /**
     * This stays null until it is set, since no getter here swaps in an empty list.
     */
    var goods_info: ArrayList<TypeTwo>? = null


    var id: String? = null
    var image: String? = null
    var official_fee: String? = null
        get() {
            // Only null is replaced; any other stored text comes back unchanged, whether it is
            // numeric or not.
            if (field == null) {
                return "0"
            } else {
                return field
            }
        }
    var goods_id: String? = null
    var order_num: String? = null
    var payment_type: String? = null
    var payment_platform: String? = null
    var order_flow: String? = null
    var service_type: String? = null
    var service_price: String? = null
        get() {
            // The same null-to-"0" rule as official_fee applies here.
            if (field == null) {
                return "0"
            } else {
                return field
            }
        }
    var order_status: String? = null
    var trade_no: String? = null
    var title: String? = null
    var price: String? = null
        get() {
            if (field == null) {
                return "0"
            } else {
                return field
            }
        }

    /**
     * Unlike price, this field has no fallback getter and may still read as null.
     */
    var origin_price: String? = null

    var user_id: String? = null
    /**
     * This is the only non-null field, and it starts out empty.
     */
    var created_at: String = ""
    var updated_at: String? = null

    /** The status shown for order_flow ("0" and "1" are both unpaid); null outside "0" to "5". */
    fun statusName(): String? = when (order_flow) {
        "0", "1" -> "待付款"
        "2" -> "支付完成"
        "3" -> "提交"
        "4" -> "受理"
        "5" -> "成功"
        else -> null
    }

    /** A valid order not paid yet (order_status "1", payment_type "0"): it can be paid or cancelled. */
    fun isUnpaid() = "1" == order_status && "0" == payment_type
}
