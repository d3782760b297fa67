package com.dalnedor.sbregquery.entity

/**
 * 订单信息
 */
class OrderInfo {
    var goods_info: ArrayList<TypeTwo>? = null


    var id: String? = null
    var image: String? = null
    /**
     * Reads give "0" instead of null, but assigning null still stores null.
     */
    var official_fee: String? = null
        get() {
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
    /**
     * Same as official_fee: a null value reads as "0".
     */
    var service_price: String? = null
        get() {
            if (field == null) {
                return "0"
            } else {
                return field
            }
        }
    var order_status: String? = null
    var trade_no: String? = null
    var title: String? = null
    /**
     * Same as official_fee: a null value reads as "0".
     */
    var price: String? = null
        get() {
            if (field == null) {
                return "0"
            } else {
                return field
            }
        }

    var origin_price: String? = null

    var user_id: String? = null
    /**
     * Defaults to empty and is never null, unlike updated_at.
     */
    var created_at: String = ""
    var updated_at: String? = null
}
