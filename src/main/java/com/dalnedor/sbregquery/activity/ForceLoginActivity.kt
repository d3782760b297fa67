/*
 * Phone-number and SMS-code login screen. Taps on the send and submit buttons are checked locally,
 * then passed to UserViewModel. The screen reacts through two LiveData observers registered in
 * initViewModel. A successful code request starts a one-second Rx countdown on the send button; a
 * non-null user result is stored through UserInfoUtils and closes the screen. The click handlers
 * use userViewModel, so it must be assigned by initViewModel before any button is tapped.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.flyco.roundview.RoundTextView
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.util.ResUtils
import com.dalnedor.sbregquery.util.UserInfoUtils
import com.dalnedor.sbregquery.viewmodel.UserViewModel
import com.bratatra.a86sblibrary.base.BaseActivity
import com.bratatra.a86sblibrary.base.BaseAppApplication
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.ScreenUtil
import com.bratatra.a86sblibrary.util.StatusBarFullUtil
import com.bratatra.a86sblibrary.util.Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ForceLoginActivity : BaseActivity() {
    private lateinit var userViewModel: UserViewModel
    /**
     * Length of the resend countdown in seconds; with 60 the button shows 60 down to 0, for 61
     * ticks in all.
     */
    var countNum=60
    /** The running resend countdown, ended when the screen is destroyed. */
    private var countdown: Disposable? = null
    override fun getLayoutID(): Int {
        return R.layout.activity_force_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取系统的Window对象
        // 设置window对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // With LAYOUT_FULLSCREEN the content draws under the status bar, which is why initView
            // sizes the v_status placeholder to fill that strip.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

            window.statusBarColor = Color.TRANSPARENT

            // Sets the status bar icon style for the transparent bar; the two calls run in this
            // order, so the second gets the last word where they overlap.
            StatusBarFullUtil.StatusBarLightMode(this)
            ScreenUtil.setLightStatusBar(this, false)

        }
    }

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Grows the placeholder view to the status bar height under the same API check used in
            // onCreate, so content starts below the bar only when it is drawn underneath it.
            val layoutParams = findViewById<View>(R.id.v_status).getLayoutParams()
            layoutParams.height = getStatusBarHeight()
            findViewById<View>(R.id.v_status).setLayoutParams(layoutParams)
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        // A code is only requested for a number that passes Util.isMobileNO; otherwise a toast is
        // shown and nothing is sent.
        findViewById<RoundTextView>(R.id.sendsms).setOnClickListener {
            if(Util.isMobileNO(findViewById<EditText>(R.id.phone).text.toString())){
                userViewModel.sendsms(findViewById<EditText>(R.id.phone).text.toString(),"1")
            }else{
                ToastHolder.showToast(msg = "请输入正确手机号")
            }
        }

        findViewById<RoundTextView>(R.id.submit).setOnClickListener {
            execute()
        }

        // Both agreement links open PrivacyActivity, and only the "type" extra differs: 1 here, 2
        // for the next link.
        findViewById<TextView>(R.id.regxy).setOnClickListener {
            val intent = Intent(
                this@ForceLoginActivity,
                PrivacyActivity::class.java
            )
            intent.putExtra("type", 1)
            this@ForceLoginActivity.startActivity(intent)
        }

        findViewById<TextView>(R.id.yszc).setOnClickListener {
            val intent = Intent(
                this@ForceLoginActivity,
                PrivacyActivity::class.java
            )
            intent.putExtra("type", 2)
            this@ForceLoginActivity.startActivity(intent)
        }

        // Leaves without logging in and saves no user info.
        findViewById<TextView>(R.id.tourist).setOnClickListener {
            finish()
        }
    }

    //登录
    fun execute(){
        // Checks run in order, the phone number first and then a non-blank code, and each failure
        // shows its own toast and stops before any request.
        if(!Util.isMobileNO(findViewById<EditText>(R.id.phone).text.toString())){
            ToastHolder.showToast(msg = "请输入正确手机号")
            return
        }
        val password = findViewById<EditText>(R.id.password).text.toString()
        if(password.isEmpty()){
            ToastHolder.showToast(msg = "请输入登录验证码")
            return
        }
        // Sends the phone, the code, a fixed source string, the login channel and the app version;
        // the result arrives through userInfoLiveData.
        userViewModel.Login(
            findViewById<EditText>(R.id.phone).text.toString(),findViewById<EditText>(R.id.password).text.toString(),"自助注册",
            ResUtils.getloginChannal(this@ForceLoginActivity), BaseAppApplication.mVersionName)
    }

    override fun initViewModel(): BaseViewModel {
        userViewModel = getViewModel(UserViewModel::class.java)
        // A null value is ignored; only a non-null user is saved, and then the screen finishes.
        userViewModel.userInfoLiveData.observe(this, Observer {
            if(it!=null){
                UserInfoUtils.saveUserInfo(this@ForceLoginActivity, it)
                finish()
            }
        })

        userViewModel.sendsmsLiveData.observe(this, object :
            Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                if(success){
                    ToastHolder.showToast(msg = "发送成功，请留意短信")
                    findViewById<RoundTextView>(R.id.sendsms).isEnabled=false
                    // interval(0, 1s) emits 0, 1, 2…; take(61) stops after 60, and map turns each
                    // value into countNum minus it, giving 60, 59 … 0. Ticks are produced on io
                    // and views are updated on the main thread. The button stays disabled for the
                    // whole run.
                    countdown = Observable.interval(0,1,TimeUnit.SECONDS)
                        .take(countNum.toLong()+1)
                        .map { now: Long -> countNum-now }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { num: Long ->
                            findViewById<RoundTextView>(R.id.sendsms).text ="倒计时"+ num
                            // The final tick, 0, enables the button again and puts back its
                            // original label, so a new code can be requested.
                            if(num.toInt()==0){
                                findViewById<RoundTextView>(R.id.sendsms).isEnabled=true
                                findViewById<RoundTextView>(R.id.sendsms).text ="获取验证码"
                            }
                        }
                }else{
                    ToastHolder.showToast(msg = "获取验证码失败")
                }
            }
        })
        return userViewModel
    }

    override fun onDestroy() {
        // Disposes before super so that no pending tick touches the views of a destroyed screen.
        countdown?.dispose()
        super.onDestroy()
    }
}
