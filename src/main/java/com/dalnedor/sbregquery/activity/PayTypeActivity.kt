/*
 * Lets the user pay for the order passed in the "order" extra, using either Alipay or WeChat Pay.
 * The pay button asks ConfirmOrderViewModel for payment data. The observers set in initViewModel
 * pass that data to startAlipay or startwechat. The Alipay result comes back through mHandler, and
 * the WeChat result comes through a local broadcast with action "detailOrder". On success, both
 * paths open OrderSuccessActivity with request code paycode, and onActivityResult then closes this
 * screen with RESULT_OK.
 */
package com.dalnedor.sbregquery.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.entity.ConfirmOrderResponse
import com.dalnedor.sbregquery.entity.PayUrlBean
import com.dalnedor.sbregquery.entity.WechatBean
import com.dalnedor.sbregquery.util.AuthResult
import com.dalnedor.sbregquery.util.PayResult
import com.dalnedor.sbregquery.viewmodel.ConfirmOrderViewModel
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayTypeActivity: BaseFullCustomerActivity(){
    lateinit var msgApi: IWXAPI
    lateinit var mReceiver: BroadcastReceiver
    lateinit var mLocalBroadcastManager: LocalBroadcastManager
 lateinit var confirmOrderViewmodel:ConfirmOrderViewModel
    /**
     * Request code for OrderSuccessActivity; onActivityResult finishes this screen only when the
     * returning request code matches it.
     */
    var paycode:Int=1
    override fun getLayoutID(): Int {
        return R.layout.activity_pay_type
    }

    override fun setTitle(): String {
        return "支付"
    }

    override fun initView() {
        // Posts a bare "confirmorder" event when the screen opens; the payload is an empty Any, so
        // listeners can react only to the event itself.
        LiveEventBus.get<Any>("confirmorder").post(Any())
        // Must run before any click handler, because installWX and startwechat use msgApi and
        // onDestroy unregisters mReceiver.
        initWX()
        order=intent.getParcelableExtra("order")
        order?.run {
            findViewById<TextView>(R.id.no).text=order_num
            findViewById<TextView>(R.id.price).text="\u00A5"+totalPrice
            findViewById<TextView>(R.id.bottomprice).text="合计金额：\u00A5"+totalPrice
            // goods_id "5" is labelled as express registration; any other value, including null,
            // is labelled as ordinary.
            findViewById<TextView>(R.id.busness).text=if ("5"==goods_id) "极速注册" else "普通注册"
        }

        // The checkbox and its surrounding layout set the same state, so tapping an already
        // checked box keeps it checked instead of clearing it, and after any tap exactly one
        // method is selected.
        findViewById<CheckBox>(R.id.checkwechat).setOnClickListener {
            checklayout(false)
        }
        findViewById<ConstraintLayout>(R.id.wechatLayout).setOnClickListener {
            checklayout(false)
        }
        findViewById<CheckBox>(R.id.checkali).setOnClickListener {
            checklayout(true)
        }
        findViewById<ConstraintLayout>(R.id.aliLayout).setOnClickListener {
            checklayout(true)
        }
        findViewById<TextView>(R.id.postbtn).setOnClickListener {
            // Alipay is used if its box is checked; otherwise WeChat is used, even if neither box
            // is checked. order_id!! throws if no order extra was passed.
            if (findViewById<CheckBox>(R.id.checkali).isChecked){
                confirmOrderViewmodel.getAliPayUrl(order?.order_id!!)
            }else{
                when{
                    // WeChat data is requested only when the app is installed, since sendReq needs
                    // the app to handle the payment.
                    installWX()->{
                        println("order=====${order}")
                        confirmOrderViewmodel.getwechatPayUrl(order?.order_id!!)
                    }
                    else->{
                        ToastHolder.showToast(null,"未检测到安装微信，请选择其他支付方式！")
                    }
                }

            }
        }
    }
    fun initWX(){
        Log.d("initWX","initWX")
        msgApi= WXAPIFactory.createWXAPI(this,WX_APP_ID, false)
        mReceiver =object : BroadcastReceiver(){
            override    fun onReceive(context :Context , intent :Intent ) {
                Log.d("BroadcastReceiver","BroadcastReceiver")
                // Type "0" means paid and opens OrderSuccessActivity, "-2" means cancelled, and
                // "-1" means failed; a null, empty or other type is ignored.
                if (intent.getAction() == "detailOrder") {
                    val type = intent.getStringExtra("type")
                    if (!TextUtils.isEmpty(type)) {
                        if (TextUtils.equals("0", type)) {
                            var intent: Intent? = Intent(this@PayTypeActivity, OrderSuccessActivity::class.java)
                            startActivityForResult(intent, paycode)
                        } else if (TextUtils.equals("-2", type)) {

                            ToastHolder.showToast(null,"取消付款")
                        } else if (TextUtils.equals("-1", type)) {
                            ToastHolder.showToast(null,"微信支付异常")
                        }
                    }
                    }
            }

        }
        // The manager is kept in a field so onDestroy can unregister this same receiver.
        LocalBroadcastManager.getInstance(this).also { mLocalBroadcastManager=it}.registerReceiver(mReceiver, IntentFilter("detailOrder"))
        msgApi.registerApp(WX_APP_ID)

    }
    fun  checklayout(ischeckAli:Boolean){
        if (ischeckAli){
            findViewById<CheckBox>(R.id.checkali).isChecked=true
            findViewById<CheckBox>(R.id.checkwechat).isChecked=false
        }else{
            findViewById<CheckBox>(R.id.checkali).isChecked=false
            findViewById<CheckBox>(R.id.checkwechat).isChecked=true
        }
    }
    var order:ConfirmOrderResponse?=null
    /**
     * Values of Message.what that tell mHandler which SDK call produced a message.
     */
    private val SDK_PAY_FLAG = 1

    private val SDK_AUTH_FLAG = 2

    fun startAlipay(payurl: String){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
        // posted back through mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(this@PayTypeActivity)
            val result = alipay.payV2(payurl, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }


        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity; that lets handleMessage start activities.
     */
    private val mHandler:Handler = object:Handler() {
        override fun handleMessage( msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)


                    // Only status "9000" opens OrderSuccessActivity; any other status, such as a
                    // cancel, does nothing.
                    val resultStatus = payResult.getResultStatus()

                    // 判断resultStatus 为9000则代表支付成功

                    if (TextUtils.equals(resultStatus, "9000")) {
                        var intent:Intent?=Intent(this@PayTypeActivity, OrderSuccessActivity::class.java)
                        startActivityForResult(intent, paycode)
                }}









                SDK_AUTH_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String, String>,  true)

                    val resultStatus = authResult.getResultStatus()

                    // 判断resultStatus 为“9000”且result_code

                    // 为“200”则代表授权成功

                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权结果不做进一步处理
                    }
                }
            }
        }
    }
    /**
     * Copies the signed fields of WechatBean into a PayReq one for one and hands it to WeChat. The
     * receiver registered in initWX handles results broadcast with action "detailOrder".
     */
    fun startwechat(properOrder: WechatBean){
        val req = PayReq();
        req.appId = properOrder.appid;
        req.partnerId = properOrder.partnerid;
        req.prepayId = properOrder.prepayid;
        req.packageValue = properOrder.packages;
        req.nonceStr = properOrder.noncestr;
        req.timeStamp = properOrder.timestamp;
        req.sign = properOrder.sign;
        // Tags the request with the order; for example, order_id 123 gives "detailOrder#123". A
        // null order throws here.
        req.extData = "detailOrder#"+order?.order_id!!
        println(Gson().toJson("request---------$req"))
        msgApi.sendReq(req)

    }

    fun installWX(): Boolean {
        return msgApi.isWXAppInstalled()
    }

    /**
     * Assigns confirmOrderViewmodel, which the pay button needs, and links each response to its
     * launcher: the pay string of a PayUrlBean goes to startAlipay, and a WechatBean goes to
     * startwechat.
     */
    override fun initViewModel(): BaseViewModel {
        confirmOrderViewmodel=getViewModel(ConfirmOrderViewModel::class.java)
        confirmOrderViewmodel.payUrlBeanResponseLiveData.observe(this,androidx.lifecycle.Observer<PayUrlBean> {
            startAlipay(it.pay)
        })
        confirmOrderViewmodel.wechatBeanResponseLiveData.observe(this,androidx.lifecycle.Observer<WechatBean> {
            startwechat(it)
        })
        return confirmOrderViewmodel
    }

    override fun getActivityCustomeIitle(): String {
        return "top_xzzffs"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes RESULT_OK on to this screen's caller and closes it; any other result leaves the
        // screen open for another attempt.
        if (resultCode== Activity.RESULT_OK&&requestCode==paycode){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        // Unregisters the receiver from initWX so it does not outlive the activity; this needs
        // initWX to have run.
        mLocalBroadcastManager.unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    companion object {
        /** The WeChat app id, registered here and used again by WXPayEntryActivity for the result. */
        const val WX_APP_ID = "YOUR_WX_APP_ID"
    }
}
