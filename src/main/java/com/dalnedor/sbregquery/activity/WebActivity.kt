/*
 * Shows a web page whose address comes from the "url" extra in an AgentWeb view placed inside
 * web_linear. mAgentWeb is created in onCreate and used again in onDestroy to release the web
 * view.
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

import kotlinx.android.synthetic.main.online_consulting.*

class WebActivity : BaseFullCustomerActivity() {
    override fun setTitle() = "尚标"

    override fun showCustome() = false
    lateinit var mAgentWeb: AgentWeb
    var url: String = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, url keeps its initial value and is passed to go unchanged.
        if(intent.getStringExtra("url") != null){
            url=intent.getStringExtra("url")!!
        }
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(web_linear, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()
            .ready()
            .go(url)
        Log.d("SHANGWUURL","SHANGWUURL====Message:"+url)
    }

    override fun onDestroy() {
        // Lets AgentWeb tear down its web view before the activity's own teardown runs.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun getLayoutID() = R.layout.online_consulting

}
