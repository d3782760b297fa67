/*
 * Runs the express registration, applicant and order screens end to end against the in-process
 * stub server, checking both what the screens show and what the server stored. Each test logs in a
 * phone number of its own and filters server records by that user's id. Helpers send
 * token-authenticated form posts straight to the server to seed data, fetch RecyclerView rows
 * after scrolling them into view, and click dialog texts. Results between screens are delivered by
 * hand with receiveResult.
 */
package com.dalnedor.sbregquery

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.activity.*
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.UserInfo
import com.dalnedor.sbregquery.entity.applicantBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J15 express registration, J16 applicants, J17 orders. */
class ExpressContactOrderTest : AppTest() {

    /**
     * Sends the pairs as a form with the user's token header and returns the response's "data"
     * element; tests seed applicants and orders this way without using the screens.
     */
    private fun api(user: UserInfo, path: String, vararg p: Pair<String, String>): JsonElement {
        val form = FormBody.Builder().apply { p.forEach { add(it.first, it.second) } }.build()
        val req = Request.Builder().url(server.baseUrl + path).header("token", user.token).post(form).build()
        return OkHttpClient().newCall(req).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject["data"] }
    }

    /**
     * Generic findViewById, so each call site states the view type it expects.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = v<EditText>(id).setText(s)

    /**
     * Rows are only bound near the viewport, so the row is scrolled to and the looper idled until
     * its holder exists; the bound itemView is returned.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.scrollToPosition(i)
        until { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Clicks and returns the toast the click shows at once (a server answer would come later). */
    private fun clickToast(v: View): String? {
        // Cleared first so a click that shows no toast returns null instead of an older toast.
        ShadowToast.reset()
        v.performClick()
        return toast()
    }

    /**
     * Takes the next started intent off the shadow's queue; each call consumes one, so calls must
     * follow the order activities were started.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Searches the latest dialog's view tree depth first for a TextView with exactly this text and
     * clicks it; no match ends in a NullPointerException.
     */
    private fun dialogClick(text: String) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: View): View? = if (v is TextView && v.text == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
    }

    @Test
    fun expressRegistration() {
        val reg = launch(SpeedRegActivity::class.java)
        val pics = reg.v<RecyclerView>(R.id.picrec)
        // The picture list fills asynchronously from the server, so the test waits for its three
        // rows.
        until { pics.adapter?.itemCount == 3 }
        // the pictures from images/show load (300x300 text images) and fill the screen width
        until { (row(pics, 0) as ImageView).drawable != null }
        // 300 is the stub images' own width, so the image view got the real picture, not a
        // placeholder.
        assertEquals(300, (row(pics, 0) as ImageView).drawable.intrinsicWidth)
        reg.v<View>(R.id.zixun).performClick()
        reg.started().let {
            assertEquals(HtmlActivity::class.java.name, it.component!!.className)
            assertEquals("jssbzz", it.getStringExtra("viewtitle"))
        }
        // Not logged in yet, so submitting leads to LoginActivity instead of the confirm screen.
        reg.v<View>(R.id.postbtn).performClick()
        assertEquals(LoginActivity::class.java.name, reg.started().component!!.className)

        val user = login("13855550011")
        reg.v<View>(R.id.postbtn).performClick()
        val confirm = next(reg)
        // The title appearing means the confirm data loaded; the prices read 900 service plus 300
        // official fee, 1200 in total.
        until { confirm.text(R.id.ordertitle) == "极速商标注册" }
        assertEquals(listOf("服务费：900", "官费：300", "¥1200", "¥1200", "1个工作日内提交"),
            listOf(R.id.serviceprice, R.id.guanfei, R.id.price, R.id.bottomprice, R.id.date).map { confirm.text(it) })
        confirm.type(R.id.name, "赵六")
        confirm.type(R.id.phone, "13855550011")
        confirm.type(R.id.email, "zl@example.com")
        // Surrounding spaces are trimmed: the stored title ends in 青松.
        confirm.type(R.id.tradename, " 青松 ")
        confirm.type(R.id.desc, "尽快")
        confirm.v<CheckBox>(R.id.checkxy).isChecked = true
        confirm.v<View>(R.id.post).performClick()
        until { confirm.isFinishing }
        // single fails if the submit made zero orders or more than one for this user.
        val order = server.orders.single { it.user_id == user.id }
        assertEquals("5", order.goods_id)
        assertEquals("极速商标注册/青松", order.title)
        assertEquals(mapOf("name" to "赵六", "phone" to "13855550011", "email" to "zl@example.com", "remark" to "尽快"), order.contract)
        val pay = confirm.started()
        assertEquals(PayTypeActivity::class.java.name, pay.component!!.className)
        // The pay screen gets the new order's id and number, the total 1200 and goods id 5.
        assertEquals(ConfirmOrderResponse(order.id, order.order_num, "1200", "5"), pay.getParcelableExtra<ConfirmOrderResponse>("order"))
    }

    @Test
    fun expressOrderChecksInOrder() {
        val user = login("13855550012")
        val c = launch(SpeedConfirmOrderActivity::class.java)
        val post = c.v<View>(R.id.post)
        // Both phone (ten digits) and email (no dot) are wrong, yet only the phone message shows,
        // so the phone is checked before the email.
        c.type(R.id.phone, "1385555001")
        c.type(R.id.email, "a@b")
        assertEquals("联系电话填写不正确", clickToast(post))
        c.type(R.id.phone, "13855550012")
        assertEquals("邮箱填写不正确", clickToast(post))
        // An empty email passes, so the next refusal comes from the unticked contract box.
        c.type(R.id.email, "")
        assertEquals("请阅读勾选商标服务合同", clickToast(post))
        c.v<CheckBox>(R.id.checkxy).isChecked = true
        post.performClick()
        until { c.isFinishing }
        // the e-mail is optional; the refused attempts sent nothing
        assertEquals("", server.orders.single { it.user_id == user.id }.contract!!["email"])
    }

    @Test
    fun applicants() {
        val user = login("13855550021")
        val list = launch(ContactListActivity::class.java)
        val rv = list.v<RecyclerView>(R.id.recyclerview)
        // The empty view shows once the first load finds no applicants for this fresh user.
        until { list.v<View>(R.id.emptyview).visibility == View.VISIBLE }
        list.v<View>(R.id.add).performClick()
        val add = next(list) as ContactInfoActivity
        // the form opens with no applicant type chosen
        assertFalse(add.v<RadioButton>(R.id.rb_qiye).isChecked || add.v<RadioButton>(R.id.rb_geren).isChecked)
        add.v<View>(R.id.rb_geren).performClick()
        add.type(R.id.edpersonName, "张三")
        add.type(R.id.phone, "13855550021")
        // ID card picture: the sheet's gallery row opens the selector, its result is uploaded
        add.v<View>(R.id.idImage).performClick()
        // The click on the ID picture opens an ActionSheet; its gallery row starts the image
        // selector.
        dialogClick("从手机相册选择")
        val pick = add.started()
        assertEquals(MultiImageSelectorActivity::class.java.name, pick.component!!.className)
        // 2048 bytes with a repeating pattern, so the upload can be compared byte for byte.
        val file = File(add.cacheDir, "id.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(file.path)))
        // idimg is set once the server has answered the upload.
        until { add.cantBean.idimg != null }
        val img = server.attachments.single { it.id == add.cantBean.idimg!!.id }
        // Rank "1" is the ID-card slot that applicantBean.initimage() sorts pictures into.
        assertEquals("1", img.rank)
        assertArrayEquals(file.readBytes(), img.bytes)
        add.v<View>(R.id.save).performClick()
        until { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val a = server.applicants.single { it.userId == user.id }
        assertEquals("张三", a.fields["apply_name"])
        // A person saved without a credit code is stored with fifteen zeros.
        assertEquals("000000000000000", a.fields["ids"])
        assertEquals(listOf(img.id), a.imgs.map { it.id })
        // The first applicant of a user is stored as its default.
        assertTrue(a.isDefault)

        // A company applicant made directly on the server; the list only sees it after reloading.
        val bId = api(user, "applicants/creat", "apply_type" to "1", "apply_name" to "青松公司", "phone" to "13855550022").asString
        // Hands the list RESULT_OK as if the form it started had returned, which makes it reload.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null)
        until { rv.adapter?.itemCount == 2 }
        // Row 0 is the person applicant, still the default and checked.
        assertEquals(listOf("个人", "张三", "13855550021"), listOf(R.id.requestType, R.id.name, R.id.mobile).map { row(rv, 0).findViewById<TextView>(it).text.toString() })
        assertTrue(row(rv, 0).findViewById<RadioButton>(R.id.rb_select).isChecked)

        // set default
        row(rv, 1).findViewById<RadioButton>(R.id.rb_select).performClick()
        // Choosing row 1 moves the default on the server.
        until { server.applicants.single { it.id == bId }.isDefault }
        // a is the server's own record, so its flag shows the change without a refetch.
        assertFalse(a.isDefault)
        until { !row(rv, 0).findViewById<RadioButton>(R.id.rb_select).isChecked }

        // edit: the form shows the applicant; the change is stored and keeps the picture
        row(rv, 0).findViewById<View>(R.id.editbtn).performClick()
        // The edit button opens the same form filled with the row's applicant.
        val edit = next(list) as ContactInfoActivity
        assertEquals("张三", edit.text(R.id.edpersonName))
        assertEquals("13855550021", edit.text(R.id.phone))
        edit.type(R.id.edpersonName, "张三丰")
        edit.v<View>(R.id.save).performClick()
        until { edit.isFinishing }
        assertEquals("修改成功", toast())
        // The edit saved without touching the picture, which stays attached.
        assertEquals("张三丰", server.applicants.single { it.id == a.id }.fields["apply_name"])
        assertEquals(listOf(img.id), server.applicants.single { it.id == a.id }.imgs.map { it.id })
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null)
        until { row(rv, 0).findViewById<TextView>(R.id.name).text == "张三丰" }

        // delete
        row(rv, 1).findViewById<View>(R.id.deletebtn).performClick()
        // Deleting asks for confirmation; the list drops row 1 only after the server agrees.
        dialogClick("确定")
        until { rv.adapter?.itemCount == 1 }
        assertEquals("删除成功", toast())
        assertEquals(listOf(a.id), server.applicants.filter { it.userId == user.id }.map { it.id })
    }

    @Test
    fun defaultApplicantStaysWhileScrolling() {
        val user = login("13855550024")
        // Twelve person applicants, enough that scrolling recycles row views.
        val ids = (0 until 12).map { api(user, "applicants/creat", "apply_type" to "2", "apply_name" to "申请人$it", "phone" to "13855550024").asString }
        // Makes the applicant at index 6 the default before the list loads.
        api(user, "applicants/save", "id" to ids[6], "is_default" to "1")
        val list = launch(ContactListActivity::class.java)
        val rv = list.v<RecyclerView>(R.id.recyclerview)
        until { rv.adapter?.itemCount == 12 }
        listOf(11, 6, 0, 11).forEach { row(rv, it) } // rows are recycled up and down
        // The recycled and rebound row still shows the default.
        assertTrue(row(rv, 6).findViewById<RadioButton>(R.id.rb_select).isChecked)
        // Idles half a second so any request a rebinding row sent would reach the server before
        // the check.
        val end = System.currentTimeMillis() + 500
        until { System.currentTimeMillis() > end }
        // Exactly one default must remain after the rows were rebound.
        assertEquals(listOf(ids[6]), server.applicants.filter { it.userId == user.id && it.isDefault }.map { it.id })
    }

    @Test
    fun applicantChecksInOrder() {
        val user = login("13855550023")
        val c = launch(ContactInfoActivity::class.java)
        val save = c.v<View>(R.id.save)
        // As a person, the personal name is the first field checked.
        c.v<View>(R.id.rb_geren).performClick()
        assertEquals("请输入您的姓名!", clickToast(save))
        // Switching to company makes the company name required instead.
        c.v<View>(R.id.rb_qiye).performClick()
        assertEquals("请输入公司名称!", clickToast(save))
        c.type(R.id.edcompanyName, "青松公司")
        assertEquals("请输入统一社会信用代码", clickToast(save))
        // Typed in lower case; the stored code is upper-cased to 91110000ABC.
        c.type(R.id.edids, "91110000abc")
        // Phone and email are both empty here, and one of them is required.
        assertEquals("联系方式二选一，必填一项", clickToast(save))
        c.type(R.id.phone, "12345")
        c.type(R.id.email, "bad")
        // With both filled in, the phone is checked first.
        assertEquals("请输入正确的联系电话", clickToast(save))
        c.type(R.id.phone, "")
        // With the phone emptied, only the email is checked.
        assertEquals("请输入正确的电子邮件", clickToast(save))
        c.type(R.id.email, "qs@example.com")
        // a licence picture that cannot be read is not uploaded
        c.v<View>(R.id.companyImage).performClick()
        // The file under this path is never written, so the picture cannot be processed and a
        // toast shows.
        dialogClick("从手机相册选择")
        shadowOf(c).receiveResult(c.started(), Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(File(c.cacheDir, "gone.jpg").path)))
        until { toast() == "图片处理失败" }
        save.performClick()
        until { c.isFinishing }
        val a = server.applicants.single { it.userId == user.id }
        // postal_code and telephone were never typed, yet the stored record holds these fixed
        // values.
        assertEquals(listOf("1", "青松公司", "91110000ABC", "qs@example.com", "000000", "0000-1234567"),
            listOf("apply_type", "apply_name", "ids", "email", "postal_code", "telephone").map { a.fields[it] })
        assertTrue(a.imgs.isEmpty())
    }

    @Test
    fun orders() {
        val user = login("13855550031")
        val aId = api(user, "applicants/creat", "apply_type" to "2", "apply_name" to "李四", "contacts" to "李四", "phone" to "13855550031").asString
        val bId = api(user, "applicants/creat", "apply_type" to "1", "apply_name" to "青松公司", "contacts" to "王五", "phone" to "13855550032").asString
        // 21 express orders plus the registration order make 22, two more than a page of 20
        // (PageUtil.PAGESIZE), so a second page exists.
        repeat(21) { api(user, "order/add", "goods_id" to "5", "phone" to "13855550031", "name" to "李四", "email" to "", "trademark_name" to "极速$it", "remark" to "备注$it") }
        // One class holding one group with two goods; the detail later reads 已选择1类，2项.
        val goods = """[{"id":"9","name":"第9类","children":[{"id":"0901","name":"计算机","children":[{"id":"090001","name":"电脑"},{"id":"090002","name":"鼠标"}]}]}]"""
        val regId = api(user, "order/create", "applicants_id" to aId, "type" to "1", "name" to "青松", "goods_info" to goods, "picUrl" to "").asJsonObject["order_id"].asString
        val reg = server.orders.single { it.id == regId }

        val list = launch(OrderListActivity::class.java)
        val rv = list.v<RecyclerView>(R.id.recyclerview)
        // The first page holds 20 rows; the registration order, created last, is row 0.
        until { rv.adapter?.itemCount == 20 }
        assertEquals(listOf("订单号:${reg.order_num}", "待付款", "商标注册/青松", "¥${reg.price}"),
            listOf(R.id.tv_order_num, R.id.tv_status, R.id.tv_title, R.id.tv_price).map { row(rv, 0).findViewById<TextView>(it).text.toString() })
        // paging: a drag up at the end loads the second page
        row(rv, 19)
        // Row 19 was scrolled into view first, so the drag happens at the list's end.
        val refresh = list.v<View>(R.id.refreshLayout)
        val t = SystemClock.uptimeMillis()
        // A synthetic drag from y=300 up to y=100; all three events share one down time.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f).forEach { (action, y) ->
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        // The second page adds the remaining two rows.
        until { rv.adapter?.itemCount == 22 }
        // The last row is the first express order created, so the list runs newest first.
        assertEquals("极速0", list.dataList!!.last().title!!.substringAfter('/'))

        // registration order detail; its applicant changed through the applicant list in select mode
        row(rv, 0).performClick()
        // Tapping a registration order opens OrderInfoActivity.
        val info = next(list) as OrderInfoActivity
        until { info.text(R.id.ordername) == "商标注册/青松" }
        assertEquals(listOf(reg.order_num, "待付款", "李四", "个人", "已选择1类，2项"),
            listOf(R.id.orderno, R.id.orderstatus, R.id.contactCompanyName, R.id.contacttype, R.id.typecount).map { info.text(it) })
        // The applicant row opens the applicant list with ISSELECT set.
        info.v<View>(R.id.contactlayout).performClick()
        val pickList = next(info)
        assertTrue(pickList.intent.getBooleanExtra(ContactListActivity.ISSELECT, false))
        val prv = pickList.v<RecyclerView>(R.id.recyclerview)
        until { prv.adapter?.itemCount == 2 }
        // In select mode a tap returns the applicant as "obj" and finishes at once.
        row(prv, 1).performClick()
        assertTrue(pickList.isFinishing)
        val picked = shadowOf(pickList).resultIntent
        assertEquals(bId, (picked.getSerializableExtra("obj") as applicantBean).id)
        // The picked result goes back to the detail screen, which stores the new applicant on the
        // server.
        shadowOf(info).receiveResult(pickList.intent, shadowOf(pickList).resultCode, picked)
        until { reg.applicantId == bId }
        until { info.text(R.id.contactCompanyName) == "青松公司" }
        assertEquals("申请人已更换", toast())
        info.v<View>(R.id.paybtn).performClick()
        // The pay intent for a registration order carries goods id "2", while express orders carry
        // "5".
        assertEquals(ConfirmOrderResponse(regId, reg.order_num, reg.price, "2"), info.started().getParcelableExtra<ConfirmOrderResponse>("order"))

        // express order detail
        val speed = server.orders.single { it.title == "极速商标注册/极速20" }
        // Row 1 is the newest express order, 极速20.
        row(rv, 1).performClick()
        val sinfo = next(list)
        until { sinfo.text(R.id.tradename) == "极速20" }
        assertEquals(listOf(speed.order_num, "待付款", "李四", "13855550031", "备注20", "服务费:¥900", "官费:¥300", "¥1200"),
            listOf(R.id.no, R.id.status, R.id.name, R.id.phone, R.id.desc, R.id.serviceprice, R.id.guanfei, R.id.price).map { sinfo.text(it) })
        sinfo.v<View>(R.id.post).performClick()
        // Paying from the express detail sends the same order data the confirm screen sent.
        assertEquals(ConfirmOrderResponse(speed.id, speed.order_num, "1200", "5"), sinfo.started().getParcelableExtra<ConfirmOrderResponse>("order"))

        // pay from the list
        row(rv, 1).findViewById<View>(R.id.btn_pay).performClick()
        // The list's pay button opens payment for that row's order directly.
        assertEquals(speed.id, list.started().getParcelableExtra<ConfirmOrderResponse>("order")!!.order_id)
        // cancel: the order is cancelled on the server and the list reloads without its buttons
        row(rv, 1).findViewById<View>(R.id.btn_cancel).performClick()
        // Confirming cancels on the server: order_status and order_flow both become "0", and the
        // list reloads its first page of 20.
        dialogClick("确定取消")
        until { speed.order_status == "0" && rv.adapter?.itemCount == 20 && row(rv, 1).findViewById<View>(R.id.ll_operate).visibility == View.GONE }
        assertEquals("0", speed.order_flow)

        // tabs by order_flow
        val tabs = list.v<TabLayout>(R.id.tablayout)
        // Tab 1 lists only orders whose order_flow is "1", so the cancelled order is missing.
        tabs.getTabAt(1)!!.select()
        until { list.dataList!!.size == 20 && list.dataList!!.none { it.id == speed.id } }
        assertTrue(list.dataList!!.all { it.order_flow == "1" })
        // This user has no orders for tab 2, so its list is empty.
        tabs.getTabAt(2)!!.select()
        until { list.v<View>(R.id.emptyview).visibility == View.VISIBLE }
    }
}
