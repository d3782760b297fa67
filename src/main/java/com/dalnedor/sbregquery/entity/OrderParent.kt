/*
 * Groups an order with its contact, applicant and intelligent details, each nullable.
 */
package com.dalnedor.sbregquery.entity

/**
 * 订单详情最外层数据结构
 */
class OrderParent {
    var order: OrderInfo? = null
    var contract: Contract? = null
    var apply_info: applicantBean? = null
    var intelligent: Intelligent? = null
}
