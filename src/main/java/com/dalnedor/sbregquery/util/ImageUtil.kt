package com.dalnedor.sbregquery.util

import com.bumptech.glide.request.RequestOptions
import com.dalnedor.sbregquery.R

object ImageUtil {
    /** General images: default_image while loading and on error. */
    fun options() = RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image)

    /** Trademark pictures: the trademark icon while loading and on error. */
    fun tmOptions() = RequestOptions().placeholder(R.mipmap.icon_langmi).error(R.mipmap.icon_langmi)
}
