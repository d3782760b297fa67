/*
 * Intro screen: a ViewPager whose pages come from an IntroPageAdapter.
 */
package com.dalnedor.sbregquery.activity

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.adapter.IntroPageAdapter
import com.bratatra.a86sblibrary.base.BaseActivity

import androidx.viewpager.widget.ViewPager

class IntroActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_intro
    }

    override fun initView() {
        var viewpager = findViewById<ViewPager>(R.id.viewpager)
        // The adapter gets supportFragmentManager, so its pages are fragments owned by this
        // activity.
        var adapter = IntroPageAdapter(supportFragmentManager)
        viewpager.adapter = adapter
    }
}
