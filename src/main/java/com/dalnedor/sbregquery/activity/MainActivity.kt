package com.dalnedor.sbregquery.activity

import androidx.fragment.app.Fragment

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.fragment.FragmentHome
import com.dalnedor.sbregquery.fragment.FragmentHotline
import com.bratatra.a86sblibrary.base.BaseFullStatusActivity

import kotlinx.android.synthetic.main.activity_main.*

/**
 * The app's start after splash and intro: the home and hotline tabs. Each tab's fragment is added
 * the first time it is shown; after that tabs only show and hide.
 */
class MainActivity : BaseFullStatusActivity() {
    private val fragments = arrayOf<Fragment>(FragmentHome(), FragmentHotline())
    private var current = 0

    override fun getLayoutID(): Int {
        return R.layout.activity_main
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().add(R.id.container, fragments[0]).commit()
        tabs.setOnCheckedChangeListener { _, id ->
            showTab(if (id == R.id.tab_hotline) 1 else 0)
        }
    }

    fun showTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction().hide(fragments[current])
        if (fragments[index].isAdded) {
            transaction.show(fragments[index])
        } else {
            transaction.add(R.id.container, fragments[index])
        }
        transaction.commit()
        current = index
    }
}
