/*
 * Builds the intro pager with one page per PAGES entry, each page a PageFragment that learns its
 * index from its arguments. The adapter keeps only the current page resumed, and only the last
 * page offers the way into the app.
 */
package com.dalnedor.sbregquery.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.activity.MainActivity
import com.dalnedor.sbregquery.util.InstallPrefrence

/**
 * Intro pages shown after the first install. The last page's button clears the first-install
 * flag and enters MainActivity.
 */
class IntroPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = PAGES.size

    /**
     * The index goes through arguments rather than the constructor, so a fragment rebuilt by the
     * framework still knows its page.
     */
    override fun getItem(position: Int): Fragment =
        PageFragment().apply { arguments = Bundle().apply { putInt(PAGE, position) } }

    class PageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.item_intro_page, container, false)
            // requireArguments throws if the fragment was created without the bundle from getItem.
            val page = requireArguments().getInt(PAGE)
            view.findViewById<TextView>(R.id.tv_title).text = PAGES[page].first
            view.findViewById<TextView>(R.id.tv_desc).text = PAGES[page].second
            // With three entries, only index 2 shows the enter button.
            if (page == PAGES.size - 1) {
                val enter = view.findViewById<View>(R.id.btn_enter)
                enter.visibility = View.VISIBLE
                enter.setOnClickListener {
                    val activity = requireActivity()
                    // Cleared before leaving, so the next launch reads false and skips the intro.
                    InstallPrefrence.setFirstInstall(activity, false)
                    startActivity(Intent(activity, MainActivity::class.java))
                    // Finishing removes the intro from the back stack.
                    activity.finish()
                }
            }
            return view
        }
    }

    companion object {
        private const val PAGE = "page"
        /**
         * Each pair is title to description, in page order; adding a pair adds a page and moves
         * the enter button to it.
         */
        private val PAGES = arrayOf(
            "商标查询" to "输入商标名称、注册号或申请人，查询商标状态与详情",
            "商标注册" to "选择类别，填写申请人，在线提交商标注册",
            "商标交易" to "买卖商标，留下电话即有专人联系"
        )
    }
}
