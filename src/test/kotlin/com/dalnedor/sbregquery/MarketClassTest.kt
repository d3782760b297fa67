/*
 * Covers the trademark market (listing, class filter, search, detail tabs, quote request), the
 * smart recommendation flow from field and industry to an order, the class and item picker
 * screens, and the TypeTwo selection rules. The UI tests run against the test server: they open
 * each screen by clicking and take the started activity with next(). Three helpers support them:
 * frames steps the main looper's clock in 20 ms slices while polling a condition, row scrolls a
 * list and waits for that row's holder, and drag sends a synthetic down-move-up gesture. priceRule
 * and typeTwoRules call the adapter and the entity directly.
 */
package com.dalnedor.sbregquery

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.adapter.SmartRecommonAdapter
import com.dalnedor.sbregquery.activity.*
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dalnedor.sbregquery.entity.BuyTmInfo
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.fragment.FragmentHome
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.TypeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class MarketClassTest : AppTest() {
    /** Like until, but the clock moves on so that frames (layout, draw) come while the choreographer is paused. */
    private fun frames(cond: () -> Boolean) {
        // Gives up after 8 seconds of wall time: check throws IllegalStateException, so a
        // condition that never holds fails instead of hanging.
        val end = System.currentTimeMillis() + 8000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            // idleFor moves the looper clock forward 20 ms and runs what has become due. With the
            // choreographer paused, this is how frame callbacks arrive. The 15 ms sleep lets
            // background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(15)
        }
    }

    private fun row(list: RecyclerView, pos: Int): View {
        // scrollToPosition only asks for a layout; the holder exists only after a frame has run,
        // hence the wait.
        list.scrollToPosition(pos)
        frames { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun drag(v: View, fromY: Float, toY: Float) {
        // All three events share down time and event time t and x = 50, so the finger jumps
        // straight from fromY to toY. For example, 400 to 100 is a 300 px upward drag.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, 50f, it.second, 0))
        }
    }

    @Test
    fun market() {
        val user = login("13833330001")
        val main = launch(MainActivity::class.java)
        // The screen's arrow bobs without end, and an unpaused choreographer runs each frame at once on a moved
        // clock, so idle() would never return; paused, frames come only as frames{} moves the clock.
        ShadowChoreographer.setPaused(true)
        main.findViewById<View>(R.id.buy_tm).performClick()
        val buy = next(main) as BuyTMActivity
        val list = buy.findViewById<RecyclerView>(R.id.recyclerview)
        val hint = buy.findViewById<TextView>(R.id.searchHint)
        // The unfiltered list holds six listings; the hint shows the filter and the count.
        frames { list.adapter?.itemCount == 6 }
        assertEquals("您搜索的是 全部类别\n共6条数据", hint.text.toString())
        // pull up (load-more switched on as a full first page would; the data has 6 listings): page 2, empty,
        // is appended, and page 1 is not asked again
        val refresh = buy.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.setEnableLoadmore(true)
        drag(refresh, 400f, 100f)
        // mPage reaching 3 marks page 2 as requested; the count staying at 6 shows the empty page
        // added nothing and page 1 was not loaded again.
        frames { buy.mPage == 3 }
        assertEquals(6, list.adapter!!.itemCount)

        buy.findViewById<View>(R.id.arrowlayout).performClick()
        // Taps row 25 of the class list, which the hint below shows to be 第25类. Only that class's
        // two listings remain, and the class panel hides.
        row(buy.findViewById(R.id.chosecls), 25).performClick()
        frames { list.adapter?.itemCount == 2 }
        assertEquals("您搜索的是 第25类 服装鞋帽\n共2条数据", hint.text.toString())
        assertEquals(View.GONE, buy.findViewById<View>(R.id.clslayout).visibility)
        // Searching within the chosen class narrows the list to one listing.
        buy.findViewById<EditText>(R.id.et_search).setText("云雀")
        buy.findViewById<View>(R.id.searchBtn).performClick()
        frames { list.adapter?.itemCount == 1 }
        row(list, 0).performClick()
        // Set before next(buy) creates the detail activity, so the new height applies to it.
        RuntimeEnvironment.setQualifiers("+h300dp") // a short screen, so tab 1's scroll is not cut at the end
        val detail = next(buy) as BuyTmDetailActivity
        // The listing travels as a JSON string extra; decoding it confirms the tapped row's hid.
        assertEquals(3, Gson().fromJson(detail.intent.getStringExtra("info"), BuyTmInfo::class.java).hid)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("云雀", "第25类 服装鞋帽", "T恤衫、运动鞋")))

        val tabs = detail.findViewById<TabLayout>(R.id.tablayout)
        val scroll = detail.findViewById<ScrollView>(R.id.scroll)
        // tmDetailH is filled once layout has measured the detail block, and the tab positions
        // depend on it.
        frames { detail.tmDetailH > 0 }
        tabs.getTabAt(1)!!.select()
        // Tab 1 scrolls exactly past the detail block, to its height.
        assertEquals(detail.findViewById<View>(R.id.tmDetail).height, scroll.scrollY)
        tabs.getTabAt(2)!!.select()
        // Tab 2 lies further down. Tab 0 below returns to the top.
        assertTrue(scroll.scrollY > detail.tmDetailH)
        tabs.getTabAt(0)!!.select()
        assertEquals(0, scroll.scrollY)

        detail.findViewById<View>(R.id.btnOnline).performClick()
        val html = next(detail)
        assertTrue(html is HtmlActivity)
        // The consult page title joins class number and name with an underscore.
        assertEquals("25_云雀", html.intent.getStringExtra("viewtitle"))

        detail.findViewById<View>(R.id.btnQuery).performClick()
        frames { toast() == "提交成功，顾问将联系您给您报价，请注意手机来电！" }
        // The newest leaving message carries the listing name, the user's id and the user's phone.
        val m = server.messages.last { it.kind == "leaving" }.fields
        assertEquals(listOf("云雀", user.id, "13833330001"), listOf(m["text"], m["userid"], m["phone"]))
        // logged out, the query first asks for a login
        UserInfoUtils.logout(RuntimeEnvironment.getApplication())
        detail.findViewById<View>(R.id.btnQuery).performClick()
        // Logged out, the click starts LoginActivity instead of sending the quote request.
        assertEquals(LoginActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun recommendation() {
        login("13833330002")
        val main = launch(MainActivity::class.java)
        // Opens a picker from main, taps row pos, and hands its result back by hand, because
        // Robolectric does not deliver results between activities on its own.
        fun pick(button: Int, pos: Int) {
            main.findViewById<View>(button).performClick()
            val picker = next(main)
            row(picker.findViewById(R.id.recyclerview), pos).performClick()
            assertTrue(picker.isFinishing)
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        }
        pick(R.id.field, 0)
        assertEquals("互联网科技", text(main, R.id.tvfield))
        pick(R.id.industry, 0)
        assertEquals("智能硬件", text(main, R.id.tvindustry))
        val home = main.supportFragmentManager.fragments.first { it is FragmentHome } as FragmentHome
        // Waits until the home fragment holds price 300, the base for the recommended rows below.
        until { home.price == "300" }
        main.findViewById<View>(R.id.next).performClick()
        val smart = next(main)
        val list = smart.findViewById<RecyclerView>(R.id.recyclerview)
        until { list.adapter?.itemCount == 2 }
        // 12 items is two more than ten, so 300 + 2 × 45 = 390. The one-item class below stays at
        // 300.
        assertEquals(listOf("第9类 科学仪器", "(共12项)", "¥390"), texts(row(list, 0)).take(3))
        assertEquals(listOf("第35类 广告销售", "(共1项)", "¥300"), texts(row(list, 1)).take(3))
        row(list, 1).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.ok)!!.performClick()
        // Confirmed through the dialog's ok view, the 第35类 row is removed.
        until { list.adapter!!.itemCount == 1 }

        // edit: the picker opens with the selection left, and its save redraws the list
        smart.findViewById<View>(R.id.editbtn).performClick()
        val picker = next(smart)
        // The picker lists seven classes. Its counters show what is left after the delete: 1 class
        // and 12 items.
        until { picker.findViewById<RecyclerView>(R.id.recyclerview).adapter?.itemCount == 7 }
        assertEquals("1" to "12", text(picker, R.id.countbiglable) to text(picker, R.id.countchildlable))
        picker.findViewById<View>(R.id.savebtn).performClick()
        // The saved result is handed back by hand; the list is redrawn from it at once, so no wait
        // is needed.
        shadowOf(smart).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf("第9类 科学仪器", "(共12项)", "¥390"), texts(row(list, 0)).take(3))
        smart.findViewById<View>(R.id.post).performClick()
        val reg = next(smart)
        assertTrue(reg is SelectRegTypeActivity)
        // The registration screen sums up what remains: 1 class, 12 items.
        assertEquals("已选择1类，12项", text(reg, R.id.typetext))

        // from the registration form (SelectRegTypeActivity's intent) next goes on to the order
        val form = Intent(main, SmartRecommonActivity::class.java).putExtra("id", "201").putExtra("price", "300")
            .putExtra(SmartRecommonActivity.ISCONFIRMORDER, true).putExtra("regtype", "2").putExtra("name", "茶语新")
            .putExtra("img", server.baseUrl + "pic?text=x").putExtra("imgpath", "").putExtra("phototype", 0)
        // ISCONFIRMORDER makes post lead to ConfirmOrderActivity. The other extras carry the
        // form's name, type, image and base price.
        val smart2 = launch(SmartRecommonActivity::class.java, form)
        until { smart2.findViewById<RecyclerView>(R.id.recyclerview).adapter?.itemCount == 3 }
        smart2.findViewById<View>(R.id.post).performClick()
        val order = shadowOf(smart2).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, order.component!!.className)
        // The three recommended classes are passed on in order, by id, in selectlist.
        assertEquals(listOf("30", "35", "43"), order.getParcelableArrayListExtra<TypeTwo>("selectlist")!!.map { it.id })
        assertEquals("茶语新" to "2", order.getStringExtra("name") to order.getStringExtra("regtype"))
    }

    @Test
    fun priceRule() {
        // The adapter's row views are inflated with the app theme, so themed attributes resolve.
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Builds n leaf items with ids "1" to "n".
        fun items(n: Int) = ArrayList((1..n).map { TypeTwo(id = "$it") })
        // ten items over two groups stay at the price; the eleventh adds 45
        val adapter = SmartRecommonAdapter(arrayListOf(
            TypeTwo(id = "9", infos = arrayListOf(TypeTwo(infos = items(6)), TypeTwo(infos = items(4)))),
            TypeTwo(id = "25", infos = arrayListOf(TypeTwo(infos = items(6)), TypeTwo(infos = items(5))))), null, "300")
        // Row 0 has 6 + 4 = 10 items and stays at 300. Row 1 has 6 + 5 = 11 items, one over ten,
        // so 300 + 45 = 345.
        listOf("¥300", "¥345").forEachIndexed { i, price ->
            val holder = adapter.onCreateViewHolder(FrameLayout(ctx), 0)
            adapter.onBindViewHolder(holder, i)
            assertEquals(price, holder.price.text.toString())
        }
    }

    @Test
    fun classPicker() {
        val reg = launch(SelectRegTypeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SelectRegTypeActivity::class.java)
            .putExtra(SelectRegTypeActivity.FIELDTYPE, true).putExtra("price", "300"))
        reg.findViewById<View>(R.id.typetext).performClick()
        val one = next(reg)
        val classes = one.findViewById<RecyclerView>(R.id.recyclerview)
        until { classes.adapter?.itemCount == 7 }
        // Row 2 of the seven classes is 第25类.
        assertEquals("第25类 服装鞋帽", texts(row(classes, 2))[0])
        row(classes, 2).performClick()
        val two = next(one) as SelectTypeTwoActivity
        val list = two.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits until both groups of class 25 have their items loaded, not only the group rows.
        until { two.type.infos.size == 2 && two.type.infos.all { it.infos.isNotEmpty() } }
        assertEquals(2, list.adapter!!.itemCount)
        row(list, 0).performClick() // 服装 opens: 衬衫, 外套, T恤衫
        assertEquals("250001 衬衫", texts(row(list, 1))[0])
        // With 服装 open, rows 1 to 3 are its items. Tapping rows 1 and 3 picks 衬衫 and T恤衫, while
        // row 2 is tapped twice and ends unpicked.
        listOf(1, 2, 3, 2).forEach { row(list, it).performClick() } // 外套 picked and dropped again
        row(list, 4).performClick() // 鞋 opens
        row(list, 5).performClick() // 运动鞋
        assertEquals("已选3项", text(two, R.id.countlable))
        // The group row counts only its own picks (衬衫 and T恤衫, so 2), while the screen total above
        // also counts 运动鞋.
        assertEquals(listOf("服装", "已选2项"), texts(row(list, 0)))
        two.findViewById<View>(R.id.savebtn).performClick()
        val back = shadowOf(two).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(two).resultCode)
        // Returns position 2, the class row that opened this screen, so the class list knows which
        // entry to update.
        assertEquals(2, back.getIntExtra("position", -1))
        shadowOf(one).receiveResult(two.intent, Activity.RESULT_OK, back)
        // One class and three items after the result is handed back.
        assertEquals("1" to "3", text(one, R.id.countbiglable) to text(one, R.id.countchildlable))
        one.findViewById<View>(R.id.savebtn).performClick()
        val picked = shadowOf(one).resultIntent.getParcelableArrayListExtra<TypeTwo>("selectlist")!!
        // Flattened two levels down, the returned classes yield exactly the three picked leaves,
        // in list order.
        assertEquals(listOf("250001", "250003", "250701"), picked.flatMap { it.getallchildchild() }.map { it.id })
        shadowOf(reg).receiveResult(one.intent, Activity.RESULT_OK, shadowOf(one).resultIntent)
        assertEquals("已选择1类，3项", text(reg, R.id.typetext))
        // a type list the view model changes is the one the rows show
        (one as SelectTypeoneActivity).getViewModel(TypeViewModel::class.java).changeTypeData.value =
            arrayListOf(TypeTwo(id = "35", name = "第35类 广告销售"))
        // The class list now shows the single class from the new value.
        assertEquals(1, classes.adapter!!.itemCount)
        assertEquals("第35类 广告销售", texts(row(classes, 0))[0])
    }

    @Test
    fun typeTwoRules() {
        // leaf sets pid to the id's first four characters, e.g. 250001 gives 2500.
        fun leaf(id: String, on: Boolean) = TypeTwo(id = id, name = "n$id", code = id, pid = id.take(4), select = on)
        val clothes = TypeTwo(id = "2501", name = "服装", pid = "25", infos = arrayListOf(leaf("250001", true), leaf("250002", false)))
        val shoes = TypeTwo(id = "2507", name = "鞋", pid = "25", infos = arrayListOf(leaf("250701", false)), select = true)
        val cls = TypeTwo(id = "25", name = "第25类", infos = arrayListOf(clothes, shoes))
        // a leaf answers its own flag; a parent's flag is overwritten by whether a direct child is picked
        assertTrue(clothes.infos[0].checkselect())
        assertFalse(clothes.infos[1].checkselect())
        // shoes had select set, but its only child is unpicked: checkselect returns false and
        // clears the flag, as the next line shows.
        assertFalse(shoes.checkselect())
        assertFalse(shoes.select)
        // cls looks only at its children's stored flags. clothes was never flagged and shoes was
        // just cleared, so this is false. Once clothes.checkselect sets clothes' flag from its
        // picked leaf, cls turns true.
        assertFalse(cls.checkselect())
        assertTrue(clothes.checkselect())
        assertTrue(cls.checkselect())
        // two levels down only, leaving the own flag alone
        assertTrue(TypeTwo(infos = arrayListOf(TypeTwo(infos = arrayListOf(leaf("1", true))))).checkchildchildselect())
        val flagged = TypeTwo(infos = arrayListOf(TypeTwo(infos = arrayListOf(leaf("1", false)), select = true)), select = true)
        // Flags on the middle level and on the object itself do not count: the only grandchild is
        // unpicked, so this is false, and the object's own flag stays true.
        assertFalse(flagged.checkchildchildselect())
        assertTrue(flagged.select)

        val parcel = Parcel.obtain()
        cls.writeToParcel(parcel, 0)
        // Rewinds before reading; dataAvail 0 afterwards shows the reader used exactly the bytes
        // the writer wrote.
        parcel.setDataPosition(0)
        val copy = TypeTwo.CREATOR.createFromParcel(parcel)
        assertEquals(0, parcel.dataAvail())
        parcel.recycle()
        // Renders id/name/code/pid/select and then the children in brackets, recursively.
        fun dump(t: TypeTwo): String = "${t.id}/${t.name}/${t.code}/${t.pid}/${t.select}" + t.infos.joinToString(",", "[", "]") { dump(it) }
        // The copy keeps the whole tree and the flags as they stand after the checks above: cls
        // and clothes true, shoes false.
        assertEquals("25/第25类///true[2501/服装//25/true[250001/n250001/250001/2500/true[],250002/n250002/250002/2500/false[]]," +
            "2507/鞋//25/false[250701/n250701/250701/2507/false[]]]", dump(copy))
    }
}
