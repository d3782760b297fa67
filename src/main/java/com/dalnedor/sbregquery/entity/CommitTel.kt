package com.dalnedor.sbregquery.entity

/**
 * What CommitTelDialogFragment hands back: the phone to call and the business the request is
 * for ("8" register, "9" sell, "7" buy).
 */
class CommitTel {
    var tel: String = ""
    var businessid: String = ""
}
