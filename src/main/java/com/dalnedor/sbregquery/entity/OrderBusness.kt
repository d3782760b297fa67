/*
 * Carries one business entry's official fee, service charge, total, title, image and time, all as
 * non-null strings.
 */
package com.dalnedor.sbregquery.entity

data class OrderBusness(var official_fee: String, var service_charge: String, var totalPrice: String,
                        var title: String, var business_img: String, var time:String)
