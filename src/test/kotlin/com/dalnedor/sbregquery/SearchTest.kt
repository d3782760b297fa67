/*
 * Drives the search screens under Robolectric. It types queries into the search entry and reads
 * back the history list and chips. It opens results for each search type and follows taps into the
 * trademark detail and an applicant's trademark list, checking the extras each started intent
 * carries. Small helpers read a RecyclerView's attached rows as text lists, tap a row by child
 * index, and take the next started intent from the activity's shadow. Short sleeps keep
 * consecutive history writes at distinct times before their newest-first order is checked.
 */
package com.dalnedor.sbregquery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.activity.BrandDetailActivity
import com.dalnedor.sbregquery.activity.ProposerBrandListActivity
import com.dalnedor.sbregquery.activity.SearchActivity
import com.dalnedor.sbregquery.activity.SearchResultsActivity
import com.dalnedor.sbregquery.db.DBUtil
import com.dalnedor.sbregquery.entity.ProposeTrademake
import com.dalnedor.sbregquery.entity.ProposerItem
import com.dalnedor.sbregquery.entity.SearchHistory
import com.dalnedor.sbregquery.entity.TM
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J5..J8: search entry, results, trademark detail, an applicant's trademarks; history cap and paging rules. */
class SearchTest : AppTest() {
    /**
     * The applicant row's parcel is compared against this by equals, and the same value is the
     * extra that opens the applicant's trademark list.
     */
    private val zhang = ProposerItem("3", "张明", "110101199001011234", "2")

    /**
     * Only children currently attached to the RecyclerView are read, so rows scrolled out of view
     * are absent; each row becomes the inherited texts helper's list for that child.
     */
    private fun rows(a: Activity, id: Int): List<List<String>> {
        val rv = a.findViewById<RecyclerView>(id)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    /**
     * The position is a child index among attached views, not an adapter position.
     */
    private fun tap(a: Activity, id: Int, pos: Int) =
        a.findViewById<RecyclerView>(id).getChildAt(pos).performClick()

    /**
     * Each call removes and returns the next recorded activity start, so two calls after one start
     * do not yield the same intent.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    @Test
    fun searchEntryKeepsHistoryPerType() {
        val c = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val a = c.get()
        val et = a.findViewById<EditText>(R.id.et_search)
        // Each history row's first text is taken as its key.
        val hist = { rows(a, R.id.lv_search_history).map { it[0] } }
        // The flow layout's chips are compared with the history list after each change.
        val chips = { texts(a.findViewById(R.id.flowLayout)) }
        fun search(q: String) {
            et.setText(q)
            a.findViewById<View>(R.id.tv_search).performClick()
            Thread.sleep(3)
        }
        // An empty query starts nothing and shows the search hint as a toast.
        search("")
        assertEquals(a.getString(R.string.search_hint), toast())
        // A name search opens the results screen with the query as condition and BRANDNAME as
        // type.
        search("云雀")
        val i = started(a)
        assertEquals(SearchResultsActivity::class.java.name, i.component!!.className)
        assertEquals("云雀", i.getStringExtra("condition"))
        assertEquals(SearchHistory.BRANDNAME, i.getIntExtra("type", 0))
        search("星河")
        // After a pause and resume, the newer key 星河 is listed before 云雀, in both list and chips.
        c.pause().resume()
        until { hist() == listOf("星河", "云雀") }
        assertEquals(listOf("星河", "云雀"), chips())

        // Tab 1 is the registration-number type, whose history starts empty.
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        until { hist().isEmpty() }
        // In number mode, setting text that is not all digits leaves the field empty and shows a
        // toast.
        et.setText("12a")
        assertEquals("", et.text.toString())
        assertEquals("您输入的不是注册号，请输入正确的注册号", toast())
        search("12345678")
        // A number search carries the BRANDNUMBER type.
        assertEquals(SearchHistory.BRANDNUMBER, started(a).getIntExtra("type", 0))
        search("87654321")
        c.pause().resume()
        until { chips() == listOf("87654321", "12345678") }
        // Back on a tab with as many entries as the one left: the chips are this tab's own.
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        until { hist() == listOf("星河", "云雀") }
        assertEquals(listOf("星河", "云雀"), chips())

        // Delete one row, then clear the rest; the cleared type stays empty when resumed and recreated.
        a.findViewById<RecyclerView>(R.id.lv_search_history).getChildAt(0)
            .findViewById<View>(R.id.btn_history_item_delete).performClick()
        c.pause().resume()
        // Deleting the top row removes 星河, leaving 云雀 in both views.
        until { hist() == listOf("云雀") }
        assertEquals(listOf("云雀"), chips())
        // Clearing affects only the current type, since the number keys are still there in a new
        // activity afterwards.
        a.findViewById<View>(R.id.delete).performClick()
        until { hist().isEmpty() }
        assertEquals(emptyList<String>(), chips())
        c.pause().resume()
        until { hist().isEmpty() && chips().isEmpty() }
        // A fresh activity reads history from the database, so the cleared name type stays empty
        // while the number type keeps its two keys.
        val b = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        until { rows(b, R.id.lv_search_history).isEmpty() }
        b.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        until { rows(b, R.id.lv_search_history).map { it[0] } == listOf("87654321", "12345678") }
    }

    @Test
    fun historyCapsPerTypeAndRefreshesExistingKey() {
        // The range 0..searchSize inserts searchSize + 1 keys, one more than the cap, so the
        // oldest, k0, must be dropped.
        for (n in 0..DBUtil.searchSize) {
            DBUtil.insertUpdateKey("k$n", SearchHistory.BRANDNAME)
            Thread.sleep(3)
        }
        // A key of another type, which must neither count toward nor be evicted by the BRANDNAME
        // cap.
        DBUtil.insertUpdateKey("p", SearchHistory.PROPOSER)
        val names = { DBUtil.getDatabase().loadAllHistoryByType(SearchHistory.BRANDNAME).map { it.name } }
        // Expected newest first: were searchSize 10, this is k10 down to k1.
        assertEquals((DBUtil.searchSize downTo 1).map { "k$it" }, names())
        Thread.sleep(3)
        // Re-inserting an existing key moves it to the front without a duplicate, so the list
        // length stays searchSize and k1 leaves its old place.
        DBUtil.insertUpdateKey("k1", SearchHistory.BRANDNAME)
        assertEquals(listOf("k1") + (DBUtil.searchSize downTo 2).map { "k$it" }, names())
        assertEquals(listOf("p"), DBUtil.getDatabase().loadAllHistoryByType(SearchHistory.PROPOSER).map { it.name })
    }

    /**
     * The extras match those the search entry puts on its results intent.
     */
    private fun results(q: String, type: Int) = launch(SearchResultsActivity::class.java,
        Intent().putExtra("condition", q).putExtra("type", type))

    @Test
    fun searchResultsByNameNumberAndApplicant() {
        // Both name matches are on sale, so each row shows 可购买.
        val market = results("云雀", SearchHistory.BRANDNAME)
        until { rows(market, R.id.recyclerview).size == 2 }
        val (m1, m2) = rows(market, R.id.recyclerview)
        assertTrue("注册号:22345601" in m1 && "可购买" in m1 && "注册号:22345602" in m2 && "可购买" in m2)
        tap(market, R.id.recyclerview, 0)
        val tm = started(market).also { assertEquals(BrandDetailActivity::class.java.name, it.component!!.className) }
            .getSerializableExtra("brand") as TM
        // The detail intent carries the tapped row's TM serialized; onsale true agrees with the
        // 可购买 mark.
        assertEquals(listOf("云雀", "22345601", "9", true), listOf(tm.tmName, tm.regNo, tm.intCls, tm.onsale))

        // A trademark awaiting examination shows its status and applicant but no 可购买 mark.
        val public = results("茶语时光", SearchHistory.BRANDNAME)
        until { rows(public, R.id.recyclerview).size == 1 }
        val row = rows(public, R.id.recyclerview)[0]
        assertTrue(row.containsAll(listOf("茶语时光", "注册号:32345602", "等待实质审查", "申请人:张明")))
        assertFalse("可购买" in row)

        // The seven digits return both registrations that begin with them; the invalid one is not
        // for sale.
        val status = results("5234560", SearchHistory.BRANDNUMBER)
        until { rows(status, R.id.recyclerview).size == 2 }
        val (r1, r2) = rows(status, R.id.recyclerview)
        assertTrue("注册号:52345601" in r1 && "可购买" in r1)
        assertTrue("注册号:52345602" in r2 && "商标无效" in r2 && "可购买" !in r2)

        val people = results("张明", SearchHistory.PROPOSER)
        until { rows(people, R.id.recyclerview).size == 1 }
        // An applicant row reads name, kind, count label and count, here 3.
        assertEquals(listOf("张明", "个人", "商标数量:", "3"), rows(people, R.id.recyclerview)[0])
        tap(people, R.id.recyclerview, 0)
        val p = started(people)
        assertEquals(ProposerBrandListActivity::class.java.name, p.component!!.className)
        assertEquals(zhang, p.getParcelableExtra<ProposerItem>("propose"))

        // With no match the empty view is shown.
        val none = results("没有这个", SearchHistory.PROPOSER)
        until { none.findViewById<View>(R.id.emptyview).visibility == View.VISIBLE }
    }

    @Test
    fun brandDetailSendsPhoneForBuying() {
        val tm = TM().apply { tmName = "云雀"; regNo = "22345601"; intCls = "9"; currentStatus = "商标已注册" }
        val io = TestScheduler()   // holds the detail request until released
        // Only this activity's setup gets the held scheduler; resetting right after lets later
        // requests run at once.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val c = Robolectric.buildActivity(BrandDetailActivity::class.java, Intent().putExtra("brand", tm)).setup()
        RxJavaPlugins.setIoSchedulerHandler(null)
        // a tap before the detail has come only asks to wait
        c.get().findViewById<View>(R.id.btn_detail_buy).performClick()
        assertEquals("请稍等", toast())
        // Releasing the scheduler delivers the detail; a non-empty proposer text marks it shown.
        io.triggerActions()
        until { c.get().findViewById<TextView>(R.id.tv_detail_proposer).text.isNotEmpty() }
        // recreated, as after a rotation: the trademark comes from the saved state, the goods are listed once
        c.recreate()
        val a = c.get()
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // The latest dialog after recreation is taken as the loading dialog and waited on until it
        // hides.
        val load = ShadowDialog.getLatestDialog()
        until { !load.isShowing }
        assertEquals("云雀智能设备有限公司", text(R.id.tv_detail_proposer))
        assertEquals("9类-科学仪器", text(R.id.tv_detail_brand_category))
        assertEquals("2018-11-14至2028-11-13", text(R.id.tv_detail_validity_time))
        // Each good ends with a newline, so a doubled list would repeat both lines.
        assertEquals("0907--耳机\n0907--智能手表\n", text(R.id.product_tv))

        // With the detail loaded, the buy button opens the phone dialog instead of the wait toast.
        a.findViewById<View>(R.id.btn_detail_buy).performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("我要购买", d.findViewById<TextView>(R.id.tv_title).text.toString())
        // Seven digits are rejected with a toast.
        d.findViewById<EditText>(R.id.et_phone).setText("1382222")
        d.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("请输入正确的手机号", toast())
        d.findViewById<EditText>(R.id.et_phone).setText("13822220001")
        d.findViewById<View>(R.id.tv_commit).performClick()
        until { toast() == "提交成功" }
        // The last tel message with this phone is read, and its name and class match the
        // trademark.
        val m = server.messages.last { it.kind == "tel" && it.fields["phone"] == "13822220001" }.fields
        assertEquals(listOf("7", "云雀", "9"), listOf(m["business_id"], m["pname"], m["bigclassid"]))
    }

    @Test
    fun applicantTrademarksOpenDetail() {
        val a = launch(ProposerBrandListActivity::class.java, Intent().putExtra("propose", zhang))
        until { rows(a, R.id.resutlrec).size == 3 }
        // Only the first two of the three rows are destructured and checked.
        val (r1, r2) = rows(a, R.id.resutlrec)
        assertTrue("注册号:32345601" in r1 && "可购买" in r1)
        assertTrue("注册号:32345602" in r2 && "可购买" !in r2)
        // Tapping the second row passes that trademark, not for sale, to the detail.
        tap(a, R.id.resutlrec, 1)
        val tm = started(a).getSerializableExtra("brand") as TM
        assertEquals(listOf("茶语时光", "32345602", "43", false), listOf(tm.tmName, tm.regNo, tm.intCls, tm.onsale))
    }

    /** Drags the list up; true when that started loading more (the footer shows). */
    private fun dragUp(a: Activity): Boolean {
        val l = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        // One touch path at x 100 from y 400 up to 100, a 300-pixel upward drag, all stamped with
        // the same time.
        for ((act, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, act, 100f, y, 0))
        // The layout's last child is read as the load-more footer.
        return l.getChildAt(l.childCount - 1).visibility == View.VISIBLE
    }

    @Test
    fun shortPageEndsLoadMore() {
        val a = launch(ProposerBrandListActivity::class.java, Intent().putExtra("propose", zhang))
        until { rows(a, R.id.resutlrec).size == 3 }
        // Three items start with load-more off, so the drag shows no footer.
        assertFalse(dragUp(a))
        // A full page keeps load-more on; the next (empty) page from the server turns it off.
        a.viewModelSearchResult.proposeTrademakeLiveData.value =
            ProposeTrademake(List(20) { ProposeTrademake.Item(tmName = "T$it", regNo = "9$it") })
        val rv = a.findViewById<RecyclerView>(R.id.resutlrec)
        until { rv.adapter!!.itemCount == 23 }
        // Scrolling to the last row and idling the main looper lets the drag reach the list's end.
        rv.scrollToPosition(22)
        shadowOf(Looper.getMainLooper()).idle()
        // The first drag starts loading; dragging until no load starts shows the empty reply ended
        // load-more, and the count stays 23.
        assertTrue(dragUp(a))
        until { !dragUp(a) }
        assertEquals(23, rv.adapter!!.itemCount)
    }
}
