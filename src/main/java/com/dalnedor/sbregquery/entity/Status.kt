/*
 * Pairs an id string with a trademark registration number.
 */
package com.dalnedor.sbregquery.entity

data class Status(
        var id: String,
        //商标注册号
        var sbid: String
)
