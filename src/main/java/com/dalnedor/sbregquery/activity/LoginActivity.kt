/*
 * Lets a user sign in with a phone number and an SMS code, then closes once a user record arrives.
 * Button clicks call UserViewModel, and initViewModel observes its two LiveData results: whether a
 * code was sent, and the logged-in user. A sent code starts a countdown that keeps the code button
 * disabled until it ends, and onDestroy disposes it. Two links open PrivacyActivity with type 1 or
 * 2.
 */
package com.dalnedor.sbregquery.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.entity.UserInfo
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

import kotlinx.android.synthetic.main.activity_login.*

import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Countdown length in seconds, read each time a countdown starts.
     */
    var countNum = 60
    /** The running resend countdown, ended when the screen is destroyed. */
    private var countdown: Disposable? = null
    private lateinit var userViewModel:UserViewModel
    override fun getLayoutID(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 21) {
            // Draw the layout behind a transparent status bar
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
            StatusBarFullUtil.StatusBarLightMode(this)
            ScreenUtil.setLightStatusBar(this, false)
        }
    }

    /**
     * userViewModel is a lateinit field assigned only here, so the click handlers set in initView
     * rely on this having run first.
     */
    override fun initViewModel(): BaseViewModel {
         userViewModel=getViewModel(UserViewModel::class.java)
        userViewModel.userInfoLiveData.observe(this, Observer<UserInfo> {
            // A null user leaves the screen open; a non-null one is saved before finish() closes
            // the screen.
            if (it!=null){
                UserInfoUtils.saveUserInfo(this,it)
                finish()
            }
        })
        userViewModel.sendsmsLiveData.observe(this, Observer {
            // On false only a failure toast is shown and the button keeps its state.
            if (it){
                ToastHolder.showToast(msg = "发送成功，请留意短信")
                findViewById<TextView>(R.id.sendsms).setEnabled(false)
                findViewById<TextView>(R.id.sendsms).setBackgroundResource(R.drawable.send_sms_nor_btn)
                // With countNum 60, take(61) passes ticks 0 to 60 and the map turns them into 60,
                // 59 … 0, the first shown at once since the initial delay is 0; results are
                // observed on the main thread because they write to the button.
                countdown = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take((countNum+1).toLong())   //0-60的数字
                    .map { t -> countNum - t }  //减少顺序
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        findViewById<TextView>(R.id.sendsms).text = "${it}秒后重新获取"
                        // Only the final value 0 re-enables the button and restores its label and
                        // background, so a second send is blocked while the countdown runs.
                        if (it.toInt()==0){
                            findViewById<TextView>(R.id.sendsms).setEnabled(true)
                            findViewById<TextView>(R.id.sendsms).text="获取验证码"
                            findViewById<TextView>(R.id.sendsms).setBackgroundResource(R.drawable.send_sms_btn)
                        }
                    }
            }else{
                ToastHolder.showToast(msg = "获取验证码失败")
            }
        })
        return userViewModel
    }

    override fun initView() {
        // Sizes v_status to the status bar height to match onCreate's layout behind the status
        // bar, so content starts below it.
        if (Build.VERSION.SDK_INT >= 21) {
            val params = v_status.layoutParams
            params.height = getStatusBarHeight()
            v_status.layoutParams = params
        }
        back.setOnClickListener { onBackPressed() }
        sendsms.setOnClickListener {
            if (Util.isMobileNO(phone.text.toString())){
                userViewModel.sendsms(phone.text.toString(),"1")
            }else{
                ToastHolder.showToast(msg = "请输入正确手机号")
            }
        }
        submit.setOnClickListener {
            execute()
        }
        regxy.setOnClickListener {
            var intent = Intent(this, PrivacyActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }
        yszc.setOnClickListener {
            var intent  = Intent(this, PrivacyActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }

    }
    /**
     * Stops with a toast at the first failed check: phone format, then an empty code. Only when
     * both pass does it call Login with a fixed string, the channel from ResUtils and the app
     * version name.
     */
    fun execute(){
        if (!Util.isMobileNO(phone.text.toString())){
            ToastHolder.showToast(msg = "请输入正确手机号")
            return
        }
        if (password.text.toString().isEmpty()){
            ToastHolder.showToast(msg = "请输入登录验证码")
            return
        }
        userViewModel.Login(phone.text.toString(),password.text.toString(),"自助注册",ResUtils.getloginChannal(this),BaseAppApplication.mVersionName)
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops the ticks from writing to the button of a
        // destroyed screen.
        countdown?.dispose()
        super.onDestroy()
    }
}
