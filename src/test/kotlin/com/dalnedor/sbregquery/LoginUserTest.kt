/*
 * Drives the SMS login screens, the user centre and the text screens against the test server from
 * AppTest, and checks both what the UI shows and what the server recorded. smsLoginJ4 runs one
 * flow over both login activities. It swaps the RxJava computation scheduler for a TestScheduler,
 * so the 60-second resend countdown can be stepped without waiting, and resetClock removes that
 * swap after each test. checks confirms that bad input is refused on the device before any request
 * is made. Each test uses its own phone number, and lookups such as server.users.first { it.mobile
 * == phone } depend on that.
 */
package com.dalnedor.sbregquery

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalnedor.sbregquery.activity.*
import com.dalnedor.sbregquery.util.UserInfoUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import me.nereo.multi_image_selector.MultiImageSelectorActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** J4 SMS login, J18 user centre, J19 text screens. Phones 1381111xxxx. */
class LoginUserTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun Activity.tv(id: Int) = findViewById<TextView>(id)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Pops the next intent the activity started, or returns null. Each call consumes one intent,
     * so each loop pass sees only the intent from its own click.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    /**
     * Passing null restores the default computation scheduler, so the TestScheduler installed in
     * smsLoginJ4 does not reach later tests.
     */
    @After
    fun resetClock() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun smsLoginJ4() {
        val clock = TestScheduler()
        // From here on, every computation-scheduler lookup returns clock. The countdown timer
        // therefore moves only when the test calls triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Both login screens share the flow but label the first countdown tick differently. Each
        // Triple carries the activity, a unique phone and the text expected right after sending.
        for ((cls, phone, first) in listOf(Triple(ForceLoginActivity::class.java, "13811110001", "倒计时60"),
                Triple(LoginActivity::class.java, "13811110002", "60秒后重新获取"))) {
            val a = launch(cls)
            a.tv(R.id.phone).text = phone
            a.click(R.id.sendsms)
            until { toast() == "发送成功，请留意短信" }
            // The server keeps the code it sent for each phone; !! fails here if the send request
            // never reached it.
            val code = server.smsCode(phone)!!
            // Because the subscription is made from another thread, one early triggerActions could
            // run before the timer is even scheduled. Repeating it inside until keeps firing until
            // the first tick's label shows.
            until { clock.triggerActions(); a.tv(R.id.sendsms).text == first }   // subscribed on an io thread
            assertFalse(a.tv(R.id.sendsms).isEnabled)
            // Moving the virtual clock 60 seconds runs every remaining tick. The button then
            // returns to its initial label and is enabled again.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            until { a.tv(R.id.sendsms).text == "获取验证码" }
            assertTrue(a.tv(R.id.sendsms).isEnabled)
            // the agreement links
            for ((link, title, text) in listOf(Triple(R.id.regxy, "用户注册协议", R.string.zcxy), Triple(R.id.yszc, "用户隐私政策", R.string.ysxy))) {
                a.click(link)
                val p = next(a)
                assertTrue(p is PrivacyActivity)
                assertEquals(title, p.tv(R.id.v_title).text)
                // toString is needed because text is a CharSequence, which need not equal a String
                // with the same characters.
                assertEquals(app.getString(text), p.tv(R.id.content).text.toString())
            }
            // a wrong code is refused by the server and keeps the screen open
            a.tv(R.id.password).text = if (code == "000000") "111111" else "000000"
            a.click(R.id.submit)
            until { toast() == "验证码错误" }
            // A refused code must leave the screen open and no session stored.
            assertFalse(a.isFinishing || UserInfoUtils.isLogin(app))
            a.tv(R.id.password).text = code
            a.click(R.id.submit)
            until { a.isFinishing }
            val saved = UserInfoUtils.getUserInfo(app)
            assertEquals(phone, saved.mobile)
            // The stored token must match the one the server issued for this phone. This shows the
            // login response was saved, and not only the typed phone.
            assertEquals(server.users.first { it.mobile == phone }.token, saved.token)
            // Logs out so the next loop pass, and the tourist check below, start logged out.
            UserInfoUtils.logout(app)
        }
        val tourist = launch(ForceLoginActivity::class.java)
        tourist.click(R.id.tourist)
        // No request is involved, so the screen is already finishing right after the click.
        assertTrue(tourist.isFinishing)
        assertFalse(UserInfoUtils.isLogin(app))
    }

    /** Each harmless mistake shows its toast and sends nothing; the phone is checked before the code. */
    private fun checks(cls: Class<out Activity>, phone: String) {
        val a = launch(cls)
        // Fills both fields, clears earlier toasts and clicks, so toast() reports only this
        // attempt's message.
        fun tryIt(ph: String, code: String, button: Int, msg: String) {
            a.tv(R.id.phone).text = ph
            a.tv(R.id.password).text = code
            ShadowToast.reset()
            a.click(button)
            assertEquals(msg, toast())
        }
        tryIt("", "", R.id.sendsms, "请输入正确手机号")
        // One digit short on the send button, and below one digit too many on submit. Both fail
        // the phone check.
        tryIt(phone.dropLast(1), "", R.id.sendsms, "请输入正确手机号")
        // A code alone still draws the phone message, so the phone is checked before the code.
        tryIt("", "123456", R.id.submit, "请输入正确手机号")
        tryIt(phone + "0", "", R.id.submit, "请输入正确手机号")
        tryIt(phone, "", R.id.submit, "请输入登录验证码")
        // A short real sleep and a main-looper idle give any request a click might have started
        // time to show its dialog or reach the server, so the null checks below mean something.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())   // no request was made (each shows the loading dialog)
        // No code was recorded and no user was created for this phone.
        assertNull(server.smsCode(phone))
        assertTrue(server.users.none { it.mobile == phone } && !a.isFinishing)
    }

    @Test
    fun forceLoginChecks() = checks(ForceLoginActivity::class.java, "13811110011")

    @Test
    fun loginChecks() = checks(LoginActivity::class.java, "13811110012")

    @Test
    fun userCentreJ18() {
        val phone = "13811110021"
        login(phone)
        val user = server.users.first { it.mobile == phone }
        // Set on the server before the screen opens, so the name checked below must have been
        // fetched.
        user.showname = "小商标"
        val a = launch(UserInfoActivity::class.java)
        until { a.tv(R.id.user_name).text == "小商标" }
        assertEquals(phone, a.tv(R.id.user_phone).text)
        // avatar: the picker's result is uploaded and becomes the user's img
        val file = File(app.cacheDir, "head.png")
        // Writes an 8x8 PNG into the cache dir as the image to pick; its bytes are compared with
        // the upload later.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        a.click(R.id.user_head)
        val pick = started(a)
        assertEquals(MultiImageSelectorActivity::class.java.name, pick.component!!.className)
        // Replies to the selector as it would reply itself: the picked path in its EXTRA_RESULT
        // list.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, arrayListOf(file.path)))
        // Waits until the server has assigned an img and the locally stored avatar equals it, so
        // both the upload and the save are done.
        until { user.img.isNotEmpty() && UserInfoUtils.getAvatar(app) == user.img }
        // Equal bytes show the file reached the server unchanged.
        assertArrayEquals(file.readBytes(), server.attachments.first { it.url == user.img }.bytes)
        // Each menu row must start the listed activity; started(a) pops the intent, so each pass
        // checks only its own click.
        for ((id, cls) in listOf(R.id.item_order to OrderListActivity::class.java, R.id.item_contact to ContactListActivity::class.java,
                R.id.item_feedback to TranslateActivity::class.java, R.id.item_about to AboutActivity::class.java,
                R.id.item_privacy to PrivacyActivity::class.java, R.id.item_logoff to LogoffActivity::class.java)) {
            a.click(id)
            val i = started(a)
            assertEquals(cls.name, i.component!!.className)
            // The privacy row passes type 2; with getIntExtra's default of 0, a missing extra
            // fails this check.
            if (id == R.id.item_privacy) assertEquals(2, i.getIntExtra("type", 0))
        }
        a.click(R.id.btn_logout)
        until { a.isFinishing }
        assertFalse(UserInfoUtils.isLogin(app))
        // Logout also clears the user's token on the server.
        assertEquals("", user.token)
    }

    @Test
    fun textScreensJ19() {
        val t = launch(TranslateActivity::class.java)
        // The server's message count before sending, so the check below looks only at messages
        // this test added.
        val before = server.messages.size
        t.click(R.id.next)
        assertEquals("请输入留言信息", toast())
        assertNull(ShadowDialog.getLatestDialog())   // nothing sent
        val text = "希望增加商标监控 13811110031"
        t.tv(R.id.desc).text = text
        t.click(R.id.next)
        until { toast() == "留言成功" }
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.complete).visibility)
        // Exactly one new message: of kind feedback and carrying the typed text.
        assertEquals(listOf("feedback" to text), server.messages.drop(before).map { it.kind to it.fields["text"] })

        val about = launch(AboutActivity::class.java)
        assertTrue(texts(about.window.decorView).containsAll(listOf("关于我们", "商标注册查询：商标查询、注册、交易一站式服务")))
        val rule = launch(PostRuleActivity::class.java)
        assertEquals("上传注意事项", rule.tv(R.id.v_title).text)
        for (id in listOf(R.id.weituocontent, R.id.yingyecontent, R.id.shenfencontent)) {
            val s = rule.tv(id).text.toString()
            // Each rule text must read as a numbered list split by newlines, with no <br markup
            // left; s is the failure message.
            assertTrue(s, s.startsWith("1. ") && s.contains("\n2. ") && !s.contains("<br"))
        }

        login("13811110032")
        val off = launch(LogoffActivity::class.java)
        // The account line masks the middle four digits: 13811110032 is shown as 138****0032.
        assertEquals("将 138****0032 的账号注销", off.tv(R.id.user_name).text)
        off.click(R.id.btn_logoff)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { off.isFinishing }
        assertFalse(UserInfoUtils.isLogin(app))
        // After logoff the screen finishes and starts MainActivity.
        assertEquals(MainActivity::class.java.name, started(off).component!!.className)
    }
}
