package com.dalnedor.sbregquery.entity

import java.io.Serializable

/**
 * The trademark handed to BrandDetailActivity under "brand". picUrl, when set, is shown instead
 * of the detail's picture.
 */
class TM : Serializable {
    var tmName: String = ""
    var currentStatus: String = ""
    var intCls: String = ""
    var regNo: String = ""
    var picUrl: String = ""
    var onsale: Boolean = false
}
