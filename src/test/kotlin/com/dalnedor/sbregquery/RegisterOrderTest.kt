/*
 * Covers the trademark registration form, the confirm-order page and the payment page.
 * MediaProvider is registered under MediaStore so the camera path can store a Bitmap and read back
 * a file path. The helpers do the driving: sheet taps a labelled row in the latest dialog, tapRow
 * lays out a list and taps a row, pick runs a child screen and returns its result, and answer
 * replies to a gallery or camera intent. classes, applicant and confirmPage seed the data, and
 * bigJpeg builds an image that compression must shrink.
 */
package com.dalnedor.sbregquery

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnedor.sbregquery.activity.*
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.TypeTwo
import com.dalnedor.sbregquery.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Applicant
import stubserver.Order
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/** The device's media store, which Robolectric lacks: an inserted image is written to a file reported as DATA. */
class MediaProvider : ContentProvider() {
    /**
     * Each inserted row maps to its own file, media-<id>.jpg in filesDir, keyed by the id on the
     * end of the uri.
     */
    private fun file(uri: Uri) = File(context!!.filesDir, "media-${ContentUris.parseId(uri)}.jpg")
    override fun onCreate() = true
    /**
     * System.nanoTime gives a new id for each insert. The resolver shadow is told to return a
     * stream to that file when the app opens the new uri for writing, so the written image lands
     * on disk.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, System.nanoTime())
        .also { shadowOf(context!!.contentResolver).registerOutputStream(it, file(it).outputStream()) }
    /**
     * Every query returns one row whose DATA column holds that uri's file path; projection,
     * selection and order are ignored.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(file(uri).path)) }
    /**
     * update and delete report one affected row and change nothing.
     */
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 1
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 1
    override fun getType(uri: Uri) = "image/jpeg"
}

/** J11 registration form, J13 confirm order, J14 payment. */
class RegisterOrderTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The view type is taken from the call site, e.g. v<EditText>(id).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

    /** Taps the row of the latest sheet or dialog showing [label]. */
    private fun sheet(label: String) {
        // Depth-first search for the first TextView whose text equals label; firstNotNullOfOrNull
        // stops at the first match.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // !! fails the test when no dialog is showing or no row carries the label.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    /** Taps row [i] of the list once it is shown. */
    private fun tapRow(a: Activity, i: Int) {
        val rv = a.v<RecyclerView>(R.id.recyclerview)
        until { rv.adapter != null && rv.adapter!!.itemCount > i }
        // Measuring and laying out at a fixed 1080x1920 creates holders without waiting for a
        // frame. Row i is found only if it fits in that height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** Starts [from]'s last started activity, lets [act] pick in it and hands its result back. */
    private fun pick(from: Activity, act: (Activity) -> Unit) {
        val to = next(from)
        act(to)
        // The child must have closed itself. Its real resultCode is passed on, so a cancel reaches
        // the caller as a cancel.
        assertTrue(to.isFinishing)
        shadowOf(from).receiveResult(to.intent, shadowOf(to).resultCode, shadowOf(to).resultIntent)
    }

    /** Answers the started picker or camera intent with [data]. */
    private fun answer(from: Activity, data: Intent) {
        // Pops the intent the click started and replies RESULT_OK with data, the way the gallery
        // or camera would.
        val started = shadowOf(from).nextStartedActivity
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data)
    }

    /** A noisy JPEG well above Luban's 128 KB threshold. */
    private fun bigJpeg(): File {
        // 600x600 pixels of random colour compress poorly, so the JPEG stays large; seed 1 gives
        // the same image on every run.
        val img = BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB)
        val r = Random(1)
        for (x in 0 until 600) for (y in 0 until 600) img.setRGB(x, y, r.nextInt())
        return File.createTempFile("photo", ".jpg").also { ImageIO.write(img, "jpg", it) }
    }

    private fun regForm() = launch(SelectRegTypeActivity::class.java, Intent(app, SelectRegTypeActivity::class.java)
        .putExtra(SelectRegTypeActivity.FIELDTYPE, true).putExtra("price", "300"))

    /** Two classes, one with 11 items (300 + 45) and one with 1 (300). */
    private fun classes() = arrayListOf(
        TypeTwo("9", "第9类", "09", "", arrayListOf(TypeTwo("0901", "第一组", "0901", "9",
            ArrayList((1..11).map { TypeTwo("0901$it", "商品$it", "0901$it", "0901") })))),
        TypeTwo("35", "第35类", "35", "", arrayListOf(TypeTwo("3501", "广告", "3501", "35",
            arrayListOf(TypeTwo("350001", "广告", "350001", "3501"))))))

    @Test
    fun registrationForm() {
        login("13844440011")
        val form = regForm()
        // This type choice is sent as regtype 3 below.
        form.v<View>(R.id.rb_wentu).performClick()
        form.v<EditText>(R.id.etname).setText("鹰飞")
        // auto-made image from the name
        form.v<View>(R.id.addpic).performClick()
        // 自动生成 has the server make an image from the typed name; the newest attachment is that
        // image.
        sheet("自动生成")
        until { form.v<View>(R.id.image).visibility == View.VISIBLE }
        val auto = server.attachments.last()
        // field, then industry within it
        form.v<View>(R.id.lingyutext).performClick()
        // The field picker and then the industry picker each return their row 0.
        pick(form) { tapRow(it, 0) }
        assertEquals("互联网科技", form.text(R.id.lingyutext))
        form.v<View>(R.id.hangyetext).performClick()
        pick(form) { tapRow(it, 0) }
        assertEquals("智能硬件", form.text(R.id.hangyetext))
        // With type, name, image and industry set, next opens the recommendation screen with them
        // as extras.
        form.v<View>(R.id.next).performClick()
        val smart = shadowOf(form).nextStartedActivity
        assertEquals(SmartRecommonActivity::class.java.name, smart.component!!.className)
        assertEquals("101", smart.getStringExtra("id"))
        assertEquals("3", smart.getStringExtra("regtype"))
        assertEquals("鹰飞", smart.getStringExtra("name"))
        assertEquals(auto.url, smart.getStringExtra("img"))
        // phototype follows the image source: 1 after auto-generation, and 2 after the camera
        // below.
        assertEquals(1, smart.getIntExtra("phototype", 0))
        assertEquals("300", smart.getStringExtra("price"))

        // gallery: a large photo is compressed before upload
        val photo = bigJpeg()
        form.v<View>(R.id.addpic).performClick()
        sheet("从手机相册选择")
        answer(form, Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(photo.path)))
        // !== compares identity, so this waits for a new attachment object and then for the form
        // to point at it.
        until { server.attachments.last() !== auto && form.imgurl == server.attachments.last().url }
        val gallery = server.attachments.last()
        // The upload came from Luban's output path and is smaller than the source file.
        assertTrue(gallery.path.contains("luban"))
        assertTrue(gallery.bytes.size < photo.length())
        // camera: the thumbnail Bitmap under "data", kept in the media store
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        form.v<View>(R.id.addpic).performClick()
        sheet("拍照")
        val cam = shadowOf(form).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.action)
        // The camera replies with only a 120x90 Bitmap under data, as a thumbnail capture does.
        shadowOf(form).receiveResult(cam, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)))
        until { server.attachments.last() !== gallery && form.imgurl == server.attachments.last().url }
        val camera = server.attachments.last()

        // own classes: straight to the confirm page with the uploaded picture
        form.v<View>(R.id.rb_zizhu).performClick()
        form.v<View>(R.id.next).performClick()
        val confirm = shadowOf(form).nextStartedActivity
        assertEquals(ConfirmOrderActivity::class.java.name, confirm.component!!.className)
        assertEquals(camera.url, confirm.getStringExtra("img"))
        // imgpath is the server-side path, distinct from the url in img.
        assertEquals(camera.path, confirm.getStringExtra("imgpath"))
        assertEquals(2, confirm.getIntExtra("phototype", 0))
    }

    @Test
    fun registrationFormChecks() {
        // logged out: next only opens the login screen
        val out = regForm()
        out.v<View>(R.id.next).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(out).nextStartedActivity.component!!.className)

        login("13844440012")
        val form = regForm()
        // Each refusal shows one toast and opens nothing; a null nextStartedActivity proves no
        // screen started.
        fun refused(msg: String) {
            form.v<View>(R.id.next).performClick()
            assertEquals(msg, toast())
            assertNull(shadowOf(form).nextStartedActivity)
        }
        // Checks come in order name, image, industry; each fix uncovers the next message.
        refused("请输入商标名称")
        form.v<View>(R.id.rb_tu).performClick() // graphic only needs no name
        refused("请添加商标图样")
        form.v<View>(R.id.rb_wen).performClick()
        form.v<EditText>(R.id.etname).setText("鹰飞")
        // Back to a text type with a name, the image is still missing.
        refused("请添加商标图样")
        form.v<View>(R.id.addpic).performClick()
        sheet("自动生成")
        until { form.v<View>(R.id.image).visibility == View.VISIBLE }
        refused("请选择所属行业")
        // a picture that cannot be read keeps the auto-made one
        val auto = form.imgurl
        form.v<View>(R.id.addpic).performClick()
        sheet("从手机相册选择")
        // A path to a file that does not exist makes processing fail. A toast appears and imgurl
        // keeps the auto-made image.
        answer(form, Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(File(app.cacheDir, "gone.jpg").path)))
        until { toast() == "图片处理失败" }
        assertEquals(auto, form.imgurl)

        // the form asked for classes (FieldType "1") on the own-classes path
        val typed = launch(SelectRegTypeActivity::class.java, Intent(app, SelectRegTypeActivity::class.java).putExtra("FieldType", "1"))
        typed.v<EditText>(R.id.etname).setText("鹰飞")
        typed.v<View>(R.id.addpic).performClick()
        sheet("自动生成")
        until { typed.v<View>(R.id.image).visibility == View.VISIBLE }
        typed.v<View>(R.id.rb_zizhu).performClick()
        typed.v<View>(R.id.next).performClick()
        assertEquals("请选择商标类别", toast())
        assertNull(shadowOf(typed).nextStartedActivity)
    }

    /**
     * The id comes from name.hashCode(), so applicants need different names to get different ids.
     * The applicant is added to the server list and can be marked default.
     */
    private fun applicant(user: String, name: String, type: String, default: Boolean) =
        Applicant("E" + name.hashCode(), user, mapOf("apply_type" to type, "apply_name" to name, "contacts" to "联系人" + name,
            "phone" to "13844449999", "ids" to "91110000MA0000000X", "openid" to "110101199001010011"), emptyList())
            .also { it.isDefault = default; server.applicants += it }

    /**
     * The defaults give a server-hosted image and the two classes from classes(), which total
     * ¥645.
     */
    private fun confirmPage(img: String = "${server.baseUrl}uploads/x.png", path: String = "uploads/x.png", list: ArrayList<TypeTwo> = classes()) =
        launch(ConfirmOrderActivity::class.java, Intent(app, ConfirmOrderActivity::class.java)
            .putParcelableArrayListExtra("selectlist", list).putExtra("regtype", "3").putExtra("name", "鹰飞")
            .putExtra("img", img).putExtra("imgpath", path).putExtra("phototype", 2))

    @Test
    fun confirmOrder() {
        val user = login("13844440013")
        applicant(user.id, "鹰飞科技有限公司", "1", true)
        val chosen = applicant(user.id, "张三", "2", false)
        val page = confirmPage()
        // classes() has 11 + 1 = 12 items in 2 classes: 300 + 45 for the eleventh item, plus 300
        // for the second class, is 645. The default applicant fills the contact line.
        until { page.text(R.id.price) == "合计金额：¥645" && page.text(R.id.contactCompanyName) == "鹰飞科技有限公司" }
        assertEquals("已选择2类，12项", page.text(R.id.typetext))
        // the class line: the picker keeps both classes and 第25类 衬衫 is added; count and price follow
        page.v<View>(R.id.typetext).performClick()
        // In the class picker, row 2 opens 第25类; there its first group opens and its first item is
        // picked.
        pick(page) { one ->
            tapRow(one, 2)
            val two = next(one) as SelectTypeTwoActivity
            until { two.type.infos.isNotEmpty() && two.type.infos.all { it.infos.isNotEmpty() } }
            tapRow(two, 0) // 服装 opens
            tapRow(two, 1) // 衬衫
            two.v<View>(R.id.savebtn).performClick()
            shadowOf(one).receiveResult(two.intent, Activity.RESULT_OK, shadowOf(two).resultIntent)
            one.v<View>(R.id.savebtn).performClick()
        }
        // One class with one item is added: 3 classes, 13 items, and 645 + 300 = 945.
        assertEquals("已选择3类，13项", page.text(R.id.typetext))
        until { page.text(R.id.price) == "合计金额：¥945" }
        // another applicant from the list
        page.v<View>(R.id.contactlayout).performClick()
        // Row 1 of the applicant list holds 张三, the applicant added second.
        pick(page) { tapRow(it, 1) }
        assertEquals("张三", page.text(R.id.contactCompanyName))
        assertEquals("110101199001010011", page.text(R.id.contactids))
        // the application template by email
        page.v<View>(R.id.sendtemp).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_email).setText("ying@example.com")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        // The dialog closes on success, and the server records the address against this user.
        until { !dialog.isShowing }
        assertEquals("发送成功", toast())
        assertEquals("ying@example.com", server.mails.last { it.userId == user.id }.email)
        // the entrust picture
        page.v<View>(R.id.picweituo).performClick()
        sheet("从手机相册选择")
        val before = server.attachments.size
        answer(page, Intent().putStringArrayListExtra("select_result", arrayListOf(bigJpeg().path)))
        // Waits for a new upload and for the page to hold the entrust picture.
        until { server.attachments.size > before && page.weituopic != null }
        val entrust = server.attachments.last()

        page.v<CheckBox>(R.id.checkxieyi).isChecked = true
        page.v<View>(R.id.postbtn).performClick()
        until { page.isFinishing }
        // single fails on zero or on several orders, so exactly one order was placed.
        val order = server.orders.single { it.user_id == user.id }
        assertEquals("945", order.price)
        assertEquals(chosen.id, order.applicantId)
        assertEquals(entrust.path, order.entrustPic)
        assertEquals(server.baseUrl + "uploads/x.png", order.image)
        // intelligent carries the form's type, name and picture.
        assertEquals(mapOf("type" to "3", "name" to "鹰飞", "pic" to order.image), order.intelligent)
        // Once the order is placed, the page finishes and opens payment with the order number and
        // total.
        val pay = next(page)
        assertTrue(pay is PayTypeActivity)
        assertEquals(order.order_num, pay.text(R.id.no))
        assertEquals("¥945", pay.text(R.id.price))
    }

    @Test
    fun confirmOrderChecks() {
        val user = login("13844440014")
        val io = TestScheduler()   // holds the page's requests until released
        // Only requests scheduled while the page launches are held. The handler is removed right
        // after, so later work runs on the normal io scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val page = confirmPage()
        RxJavaPlugins.setIoSchedulerHandler(null)
        fun refused(msg: String) {
            page.v<View>(R.id.postbtn).performClick()
            until { toast() == msg }
            assertNull(shadowOf(page).nextStartedActivity)
        }
        refused("请选择申请人") // before the default applicant has come
        // Releases the held requests, so the price and the page's bean arrive.
        io.triggerActions()
        until { page.text(R.id.price) == "合计金额：¥645" && page.bean != null }
        refused("请选择申请人") // no default applicant
        // an entrust picture that cannot be read is not uploaded
        page.v<View>(R.id.picweituo).performClick()
        sheet("从手机相册选择")
        // A path to a file that does not exist: processing fails and nothing is uploaded.
        answer(page, Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(File(app.cacheDir, "gone.jpg").path)))
        until { toast() == "图片处理失败" }
        assertNull(page.weituopic)
        // Added on the server after the page loaded, so it has to be picked from the list.
        applicant(user.id, "李四", "2", true)
        page.v<View>(R.id.contactlayout).performClick()
        pick(page) { tapRow(it, 0) }
        // With an applicant chosen, the unticked agreement is now the reason for refusal.
        refused("请阅读勾选商标服务合同")
        page.v<View>(R.id.sendtemp).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // With no domain, the address is refused on the device and the dialog stays open.
        dialog.findViewById<EditText>(R.id.et_email).setText("ying@")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("请输入正确邮箱地址", toast())
        assertTrue(dialog.isShowing)
        // no classes: the server refuses the order
        val empty = confirmPage(list = arrayListOf())
        until { empty.text(R.id.contactCompanyName) == "李四" && empty.text(R.id.price) == "合计金额：¥0" }
        empty.v<CheckBox>(R.id.checkxieyi).isChecked = true
        empty.v<View>(R.id.postbtn).performClick()
        until { toast() == "请选择商标类别" }
        assertNull(shadowOf(empty).nextStartedActivity)
        // Across the whole test, no order and no mail was recorded for this user.
        assertTrue(server.orders.none { it.user_id == user.id } && server.mails.none { it.userId == user.id })
    }

    @Test
    fun payment() {
        val user = login("13844440015")
        // Added straight to the server; its id, number and price feed the pay screen.
        val order = Order("E15", user.id, "2", "20240101000015", "商标注册/鹰飞", "", "645", null, null, null, "2024-01-01 00:00:00")
        server.orders += order
        val pay = launch(PayTypeActivity::class.java, Intent(app, PayTypeActivity::class.java)
            .putExtra("order", ConfirmOrderResponse(order.id, order.order_num, order.price, "2")))
        assertEquals(order.order_num, pay.text(R.id.no))
        assertEquals("普通注册", pay.text(R.id.busness))
        assertEquals("合计金额：¥645", pay.text(R.id.bottomprice))
        // WeChat (the default) is not installed here
        pay.v<View>(R.id.postbtn).performClick()
        // WeChat is the default method and is not installed here, so post only shows this toast.
        assertEquals("未检测到安装微信，请选择其他支付方式！", toast())
        // Alipay: the server gives the signed order string, the stand-in answers unpaid
        pay.v<View>(R.id.aliLayout).performClick()
        // Choosing Alipay unticks WeChat.
        assertFalse(pay.v<CheckBox>(R.id.checkwechat).isChecked)
        pay.v<View>(R.id.postbtn).performClick()
        until { pay.confirmOrderViewmodel.payUrlBeanResponseLiveData.value != null }
        // The pay response's order string contains the order number.
        assertTrue(pay.confirmOrderViewmodel.payUrlBeanResponseLiveData.value!!.pay.contains(order.order_num))
        val end = System.currentTimeMillis() + 500
        // Waits half a second of wall time to give any payment result a chance to act. Nothing
        // starts, the page stays open and order_flow stays 1.
        until { System.currentTimeMillis() > end }
        assertNull(shadowOf(pay).nextStartedActivity)
        assertFalse(pay.isFinishing)
        assertEquals("1", order.order_flow)
        // WeChat's part: its pay result, left unpaid (-2), comes back through the SDK's channel
        val resp = Bundle().also { PayResp().apply { errCode = -2 }.toBundle(it) }
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // Sends the bundle through the SDK's channel to WXPayEntryActivity in this app; next(pay)
        // then creates that activity.
        MMessageActV2.send(pay, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; targetClassName = WXPayEntryActivity::class.java.name; bundle = resp; content = "pay"
        })
        // The entry activity handles the result and finishes at once. The toast reports the
        // cancel, and the pay page and the order are unchanged.
        assertTrue(next(pay).isFinishing)
        assertEquals("取消付款", toast())
        assertFalse(pay.isFinishing)
        assertEquals("1", order.order_flow)

        val done = launch(OrderSuccessActivity::class.java)
        // The done button finishes the screen with RESULT_OK.
        done.v<View>(R.id.done).performClick()
        assertTrue(done.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
    }
}
