package com.dalnedor.sbregquery

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.dalnedor.sbregquery.entity.UserInfo
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/**
 * Base of the app's tests: the stand-in server runs in-process and the app is pointed at it through the
 * `sbregquery.server` setting; requests run on their real threads and [until] lets the main looper deliver.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StubServer by lazy {
            StubServer.start().also { System.setProperty("sbregquery.server", it.baseUrl) }
        }
    }

    init {
        server
    }

    /** Idles the main looper until [cond] holds, failing after [ms] milliseconds. */
    fun until(ms: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not met in $ms ms" }
            Thread.sleep(15)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The activity that [from] started last, launched with its intent. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }

    /** Logs [phone] in on the stand-in server by its SMS code and keeps the user as the app does. */
    fun login(phone: String): UserInfo {
        val http = OkHttpClient()
        http.newCall(Request.Builder().url(server.baseUrl + "user/sendSms?login_name=$phone&type=1").build()).execute().close()
        val form = FormBody.Builder().add("login_name", phone).add("validate_code", server.smsCode(phone)!!)
            .add("source", "test").add("channel", "android").add("version", "1.0").build()
        val json = http.newCall(Request.Builder().url(server.baseUrl + "user/login").post(form).build()).execute().body()!!.string()
        val user = Gson().fromJson(JsonParser.parseString(json).asJsonObject["data"], UserInfo::class.java)
        UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user)
        return user
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The visible texts of a view tree, in order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
