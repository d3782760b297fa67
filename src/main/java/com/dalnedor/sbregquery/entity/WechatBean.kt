/*
 * Plain data class holding signed prepay request fields, which Gson converts to and from JSON.
 */
package com.dalnedor.sbregquery.entity

import com.google.gson.annotations.SerializedName

/**
 * Since package is a Kotlin keyword, SerializedName maps that JSON key onto packages.
 */
data class WechatBean(var sign: String, var prepayid: String, var appid: String, var noncestr: String, var timestamp: String, var partnerid: String, @SerializedName("package")
var packages: String)
