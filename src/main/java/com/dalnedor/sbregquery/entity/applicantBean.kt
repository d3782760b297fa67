package com.dalnedor.sbregquery.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 申请人. apply_type "1" is a company, "2" a person. Its pictures arrive in imgs; initimage()
 * sorts them into their slots by rank ("1" ID card, "3" person, "4" company licence).
 */
class applicantBean : Serializable {
    var id: String = ""
    var apply_type: String = ""
    var apply_name: String = ""
    /**
     * Credit code. Kotlin callers use the property; getIds() is the displayed form.
     */
    @get:JvmName("idsValue")
    @set:JvmName("idsValue")
    var ids: String = ""
    var postal_code: String = ""
    var contacts: String = ""
    var phone: String = ""
    var email: String = ""
    var telephone: String = ""
    var detail_address: String = ""
    var apply_address: String = ""
    var openid: String = ""
    //是否默认 "1"/"0"
    @SerializedName("default")
    var _default: String = "0"
    var imgs: List<UploadImageResponse>? = null
    var idimg: UploadImageResponse? = null
    var personimg: UploadImageResponse? = null
    var companyimg: UploadImageResponse? = null

    fun gettypename() = if (apply_type == "1") "企业" else "个人"

    fun getdefault() = _default == "1"

    /**
     * The filler code saved for persons without one reads as empty.
     */
    fun getIds(): String = if (ids.trim('0').isEmpty()) "" else ids

    fun initimage() {
        imgs?.forEach {
            when (it.rank) {
                "1" -> idimg = it
                "3" -> personimg = it
                "4" -> companyimg = it
            }
        }
    }
}
