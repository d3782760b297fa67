// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry here): pull to refresh / load more.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

/**
 * Wraps its one content child. A drag down, begun while the content cannot scroll up, calls
 * onRefresh; a drag up, begun while it cannot scroll down and load-more is on, calls onLoadmore.
 * The header/footer from the default creators show until finishRefresh/finishLoadmore.
 */
class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), RefreshLayout {
    private var content: View? = null
    private var header: View? = null
    private var footer: View? = null
    private var listener: OnRefreshLoadmoreListener? = null
    private var loadmoreEnabled = true
    private var refreshing = false
    private var loading = false
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    /** null until the drag passes the slop; then 1 = refresh, -1 = load more, 0 = neither. */
    private var pull: Int? = null

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val child = getChildAt(0) ?: return
        content = child
        (child.layoutParams as LayoutParams).apply { height = 0; weight = 1f }
        header = headerCreator?.invoke(context, this) as View?
        footer = footerCreator?.invoke(context, this) as View?
        header?.let { it.visibility = GONE; addView(it, 0, LayoutParams(-1, -2)) }
        footer?.let { it.visibility = GONE; addView(it, LayoutParams(-1, -2)) }
    }

    fun setOnRefreshLoadmoreListener(listener: OnRefreshLoadmoreListener) {
        this.listener = listener
    }

    override fun setEnableLoadmore(enable: Boolean) {
        loadmoreEnabled = enable
    }

    override fun finishRefresh() {
        refreshing = false
        header?.visibility = GONE
    }

    override fun finishLoadmore() {
        loading = false
        footer?.visibility = GONE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pull = null
            }
            MotionEvent.ACTION_MOVE -> if (pull == null) {
                val dy = ev.y - downY
                if (dy > slop) pull = if (content?.canScrollVertically(-1) == true) 0 else 1
                else if (dy < -slop) pull = if (!loadmoreEnabled || content?.canScrollVertically(1) == true) 0 else -1
            }
            MotionEvent.ACTION_UP -> {
                if (!refreshing && !loading) {
                    if (pull == 1) {
                        refreshing = true
                        header?.visibility = VISIBLE
                        listener?.onRefresh(this)
                    } else if (pull == -1) {
                        loading = true
                        footer?.visibility = VISIBLE
                        listener?.onLoadmore(this)
                    }
                }
                pull = null
            }
            MotionEvent.ACTION_CANCEL -> pull = null
        }
        // Keeps the gesture coming even when the content ignores the down event.
        return super.dispatchTouchEvent(ev) || ev.actionMasked == MotionEvent.ACTION_DOWN
    }

    companion object {
        private var headerCreator: ((Context, RefreshLayout) -> RefreshHeader)? = null
        private var footerCreator: ((Context, RefreshLayout) -> RefreshFooter)? = null

        fun setDefaultRefreshHeaderCreater(creator: (Context, RefreshLayout) -> RefreshHeader) {
            headerCreator = creator
        }

        fun setDefaultRefreshFooterCreater(creator: (Context, RefreshLayout) -> RefreshFooter) {
            footerCreator = creator
        }
    }
}
