package com.dalnedor.sbregquery.entity

/**
 * 联系人信息
 */
data class Contract(var name: String = "", var phone: String = "",
                    var email: String = "", var remark: String = "")
