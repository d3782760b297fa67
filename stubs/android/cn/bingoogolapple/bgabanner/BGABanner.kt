// Stand-in for cn.bingoogolapple.bgabanner.BGABanner (not served by any registry here): a ViewPager of given pages.
package cn.bingoogolapple.bgabanner

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** Pages through the views given to [setData]; a tap on a page goes to the [Delegate]. */
class BGABanner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)
    private val tip = TextView(context)
    private var tips: List<String> = emptyList()
    private var delegate: Delegate<View, Any?>? = null

    init {
        addView(pager, LayoutParams(-1, -1))
        tip.setTextColor(Color.WHITE)
        tip.gravity = Gravity.CENTER
        addView(tip, LayoutParams(-1, -2, Gravity.BOTTOM))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tip.text = tips.getOrNull(position)
            }
        })
    }

    /** [views] are the pages; [models] and [tips] belong to the page at the same index. */
    fun setData(views: List<View>, models: List<*>, tips: List<String>) {
        this.tips = tips
        views.forEachIndexed { i, v ->
            v.setOnClickListener { delegate?.onBannerItemClick(this@BGABanner, v, models.getOrNull(i), i) }
        }
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = views.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(views[position])
                return views[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        tip.text = tips.getOrNull(0)
    }

    fun <V : View, M> setDelegate(delegate: Delegate<V, M>) {
        @Suppress("UNCHECKED_CAST")
        this.delegate = delegate as Delegate<View, Any?>
    }

    interface Delegate<V : View, M> {
        fun onBannerItemClick(banner: BGABanner?, itemView: V?, model: M?, position: Int)
    }
}
