/*
 * Shows the about screen and sizes its banner image to the full display width, with a height of
 * half that width.
 */
package com.dalnedor.sbregquery.activity

import android.widget.ImageView

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity

class AboutActivity: BaseFullCustomerActivity() {

    override fun setTitle()="关于我们"

    override fun getLayoutID(): Int =R.layout.activity_about

    override fun initView() {
        val wm = this.windowManager
        val width = wm.getDefaultDisplay().getWidth()

        val params = findViewById<ImageView>(R.id.aboutBanner).layoutParams
        params.width = width
        // For example, a 1080-pixel-wide display gives a 1080 by 540 banner.
        params.height = width/2
        findViewById<ImageView>(R.id.aboutBanner).layoutParams = params
    }
}
