/*
 * Plain holder for an uploaded image's id, path, url and rank.
 */
package com.dalnedor.sbregquery.entity

import java.io.Serializable

data class UploadImageResponse(
        var id: String = "",
        var path: String = "",
        var url: String = "",
        var rank: String = ""
) : Serializable
