/*
 * Parcelable applicant record whose trademark counts are kept as strings; @Parcelize generates the
 * parcel code.
 */
package com.dalnedor.sbregquery.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProposerItem(
        var allTmCount: String,
        var applicantCn: String,
        var idCardNo: String,
        var validTmCount: String
):Parcelable
