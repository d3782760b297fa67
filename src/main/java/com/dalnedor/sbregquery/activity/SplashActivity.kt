/*
 * Gates app start on a consent panel and a permission check, then runs a short countdown before
 * opening the next screen. On first install initView shows start_tap and waits for agree;
 * otherwise it calls CheckPermission directly. CheckPermission either starts the countdown or
 * shows a tip dialog that leads to the system request for missing storage or camera permissions.
 * onRequestPermissionsResult and onActivityResult then loop back to the check, start the countdown
 * or show a settings dialog. At zero the countdown calls startmain, which opens IntroActivity on
 * first install or MainActivity otherwise, disposes the timer and finishes.
 */
package com.dalnedor.sbregquery.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.util.InstallPrefrence
import com.bratatra.a86sblibrary.base.BaseActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity: BaseActivity() {
    // Assigned only by startactivity; stopTimer needs it set, which onDestroy checks with
    // isInitialized.
    lateinit var disposable: Disposable
    var permissions: Array<String> =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    // Permissions found missing by the last CheckPermission, rebuilt on each call.
    var mPermissionList: MutableList<String> = ArrayList()
    // Countdown start value; with 3 the label shows 3, 2, 1, 0 one second apart.
    var countNum = 3
    val requestPermissCode = 900
    val requestSettingCode = 800
    override fun initView() {
        //改变状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val  params = v_status.layoutParams
            params.height = getStatusBarHeight()
            v_status.layoutParams = params
        }
        hideBottomUIMenu(this)
        countlable.setOnClickListener {
            startmain()
        }

        refuse.setOnClickListener {
            finish()
        }
        agree.setOnClickListener {
            start_tap.visibility = View.GONE
            CheckPermission()
        }
        yszc.setOnClickListener {
            val intent=Intent(this, PrivacyActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }
        // The first-install flag decides whether the user must agree on the start_tap panel before
        // the permission check; refuse closes the activity instead.
        val first = InstallPrefrence.getFirstInstall(this)
        if(first){
            start_tap.visibility = View.VISIBLE
        }else{
            CheckPermission()
        }
    }

    override fun getLayoutID()= R.layout.activity_splash
    /**
     * 隐藏虚拟按键，并且全屏
     */
    fun hideBottomUIMenu (activity: Activity) {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            val v: View = activity.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= 19) { //for new api versions.

            val decorView: View = activity.window.decorView
            // On API 19 and later immersive sticky lets the bars reappear briefly on a swipe and
            // hide again, while older versions only hide the navigation bar.
            val uiOptions: Int = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.setSystemUiVisibility(uiOptions)
        }
    }
    fun startactivity(){
        // interval(0, 1, s) emits 0, 1, 2, 3 starting immediately; take limits it to countNum + 1
        // values and map turns them into 3, 2, 1, 0.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countNum.toLong() + 1) //设置总数，这里为4
            .map(object : io.reactivex.functions.Function<Long?, Long?> {
                @Throws(Exception::class)
                override fun apply(aLong: Long?): Long? {
                    return countNum.toLong() - (aLong ?: 0L)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long?> {
                @Throws(Exception::class)
                override fun accept(aLong: Long?) {
                    countlable.text = "倒计时"+aLong.toString()
                    // Zero is the last value of the stream and ends the splash.
                    if(aLong?.toInt() == 0){
                        startmain()
                    }
                }
            })

    }



    // Stops the countdown so it cannot reach startmain again after the screen has been left;
    // requires disposable to be assigned.
    fun stopTimer(){
        disposable.dispose()
    }
    fun startmain(){
       // The flag is read again here, so the next screen follows the same first-install state that
       // initView used.
       if(InstallPrefrence.getFirstInstall(this)){
           startActivity(
               Intent(this,
                   IntroActivity::class.java
               )
           )
           stopTimer()
           finish()
       }else{
           startActivity(Intent(this, MainActivity::class.java))
           stopTimer()
           finish()
       }
    }



    private fun CheckPermission() {
        // Below Android 6 permissions are granted at install, so the countdown starts without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear()

            var i = 0;
            val length=permissions.size
            while (i< length) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        permissions[i]
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    mPermissionList.add(permissions[i])
                }
                i++
            }
            // With nothing missing the countdown starts at once; otherwise only the missing
            // permissions are requested.
            if (mPermissionList.isEmpty()) {
                startactivity()
            } else {
                val pres = mPermissionList.toTypedArray()
                showDialogTipUserRequestPermission(pres)
            }
        } else {
            startactivity()
        }
    }
    lateinit var dialog: AlertDialog

    private fun showDialogTipUserRequestPermission(pres: Array<String>) {
        // The dialog cannot be cancelled, so its button, which triggers the system request, is the
        // only way forward.
        AlertDialog.Builder(this)
            .setTitle("权限申请").setMessage("商标注册查询需要获取存储空间权限，设备信息，为你存储个人信息")
            .setNegativeButton("我知道了",
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        startRequestPermission(pres)
                    }
                }
            ).setCancelable(false).show()
    }

    private fun startRequestPermission(pres: Array<String>) {
        ActivityCompat.requestPermissions(this, pres, requestPermissCode);
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request arrives with empty arrays and is handled like a refusal.
        if(grantResults.size == 0){
            showDialogTipUserGoToAppSettting()
            return
        }

       when(requestCode){
            requestPermissCode -> {
                var permissionall = true
                val length=grantResults.size
                for (i in 0 until length) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // A denial that may still be asked again restarts the whole check, which
                        // re-shows the tip dialog; a permanent denial only clears permissionall.
                        // For example, camera denied permanently leads to the settings dialog.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i])){
                            CheckPermission()
                            return
                        }
                        permissionall = false
                    }
                }
                if (permissionall) {
                    startactivity()
                } else {
                    showDialogTipUserGoToAppSettting()
                }
            }
        }
    }
    /**
     * 提示用户进入设置开启相应的权限
     * */
    private fun showDialogTipUserGoToAppSettting() {
        // Kept in dialog so onActivityResult can dismiss it once permission was granted in
        // settings.
        dialog=AlertDialog.Builder(this)
            .setTitle("存储权限不可用")
            .setMessage("请在-应用设置-权限-中，允许商标注册查询使用存储权限,设备信息,来保存用户数据")
            .setPositiveButton("立即开启",object: DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                    goToAppSetting();
                }
            }).setNegativeButton("取消",object: DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, i: Int) {
                   finish()
                }
            }).setCancelable(false).show()
    }
    /**
     * 跳转到应用设置界面
     * */
    private fun goToAppSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI with this app's own name opens its details page; the return lands in
        // onActivityResult with requestSettingCode.
        val uri = Uri.fromParts("package", this.getPackageName(), null)
        intent.data = uri
        this.startActivityForResult(intent,requestSettingCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == requestSettingCode){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only permissions[0], the storage permission, is rechecked; when it is granted
                // the countdown starts, otherwise the settings dialog is shown again.
                if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    if(dialog.isShowing){
                        dialog.dismiss()
                    }
                    startactivity()
                } else {
                    showDialogTipUserGoToAppSettting();
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    // Leaving the splash (back) ends the countdown with it, so nothing opens afterwards.
    override fun onDestroy() {
        if (::disposable.isInitialized) stopTimer()
        super.onDestroy()
    }



}
