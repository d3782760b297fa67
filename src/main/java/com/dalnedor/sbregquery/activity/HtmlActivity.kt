/*
 * Web page screen. It builds a URL from the optional "viewtitle" extra through
 * ResUtils.getshangwuurl and loads it into an AgentWeb view inside the web_linear container. The
 * AgentWeb view is released when the activity is destroyed.
 */
package com.dalnedor.sbregquery.activity

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.base.BaseFullCustomerActivity
import com.dalnedor.sbregquery.util.ResUtils

class HtmlActivity : BaseFullCustomerActivity() {

    lateinit var mAgentWeb : AgentWeb
    /**
     * Used when the intent carries no "viewtitle" extra.
     */
    var viewtitle : String ="tab"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent.getStringExtra("viewtitle")!=null){
            viewtitle = intent.getStringExtra("viewtitle")
        }
        //初始化webView
        mAgentWeb = AgentWeb.with(this)//
            .setAgentWebParent(findViewById<LinearLayout>(R.id.web_linear),LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()// 使用默认进度条
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()//
            .ready()
            .go(ResUtils.getshangwuurl(this@HtmlActivity,viewtitle))
        // Calls getshangwuurl a second time with the same arguments to log the address that was
        // loaded.
        Log.d("SHANGWUURL","SHANGWUURL====Message:" + ResUtils.getshangwuurl(this@HtmlActivity,viewtitle))
    }

    override fun setTitle(): String {
        return "在线咨询"
    }

    override fun showCustome(): Boolean {
        return false
    }
    override fun getLayoutID(): Int {
        return R.layout.online_consulting
    }

    override fun onDestroy() {
        // Passes destroy to AgentWeb's lifecycle so the WebView is torn down before the activity
        // itself.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy()
    }


}
