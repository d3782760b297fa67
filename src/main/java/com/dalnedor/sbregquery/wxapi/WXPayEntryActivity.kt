/*
 * Each intent WeChat delivers, on creation or as a new intent, goes through the IWXAPI, which
 * calls back onReq or onResp on this activity. Only pay responses are forwarded as a broadcast,
 * and the screen closes after any response.
 */
package com.dalnedor.sbregquery.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalnedor.sbregquery.activity.PayTypeActivity

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat calls this screen back after a payment request. A pay response is handed to PayTypeActivity as the
 * local "detailOrder" broadcast, with the response's errCode as "type".
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with the same app id PayTypeActivity uses, so WeChat's callback matches the app
        // that made the request.
        api = WXAPIFactory.createWXAPI(this, PayTypeActivity.WX_APP_ID, false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the held intent so getIntent() returns this delivery rather than the one that
        // started the screen.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Other response types are dropped without a broadcast.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("detailOrder").putExtra("type", resp.errCode.toString()))
        }
        // The screen has no UI of its own, so it closes once the response is handled, whatever its
        // type.
        finish()
    }
}
