/*
 * Shows a page from a URL given in the "url" extra. It reuses the online_consulting layout and the
 * AgentWeb setup of HtmlActivity, but its title is fixed and the address is taken directly from
 * the intent instead of being built.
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

class HtmlContractActivity : BaseFullCustomerActivity() {

    lateinit var mAgentWeb : AgentWeb
    var url=""
    override fun getLayoutID(): Int {
        return R.layout.online_consulting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, url keeps its initial value and that is passed to go().
        if(intent.getStringExtra("url")!=null){
            url = intent.getStringExtra("url")
        }
        //初始化webView
        mAgentWeb = AgentWeb.with(this)//
            .setAgentWebParent(findViewById<LinearLayout>(R.id.web_linear),LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()// 使用默认进度条
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()//
            .ready()
            .go(url)
        Log.d("SHANGWUURL","SHANGWUURL====Message:" + url)
    }

    override fun setTitle(): String {
        return "商标服务合同"
    }

    override fun showCustome(): Boolean {
        return false
    }
    override fun onDestroy() {
        // Destroys the AgentWeb WebView through its lifecycle hook, before the activity's own
        // teardown.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy()
    }


}
