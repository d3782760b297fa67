/*
 * Tab fragment that shows a web page through AgentWeb, placed inside web_linear, with the URL from
 * ResUtils.getshangwuurl(activity, "tab"). mAgentWeb is created in onActivityCreated, and
 * onHiddenChanged and onDestroyView both rely on it being set by then. The page reloads each time
 * the fragment is shown again, and its web lifecycle ends with the fragment's view.
 */
package com.dalnedor.sbregquery.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.dalnedor.sbregquery.R
import com.dalnedor.sbregquery.util.ResUtils
import com.bratatra.a86sblibrary.base.BaseFragment

class FragmentHotline : BaseFragment() {
    lateinit var mAgentWeb: AgentWeb
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotline,null,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The status bar spacer is sized the same way as on the home screen, on API 21 and up
        // only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = requireView().findViewById<View>(R.id.v_status).layoutParams
            params.height = getStatusBarHeight()
            requireView().findViewById<View>(R.id.v_status).layoutParams = params
        }
        mAgentWeb=AgentWeb.with(this)
            .setAgentWebParent(requireView().findViewById<LinearLayout>(R.id.web_linear),LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件。
            .useDefaultIndicator()// 使用默认进度条
            .setWebChromeClient(WebChromeClient())
            .setWebViewClient(WebViewClient())
            .createAgentWeb()
            .ready()
            .go(ResUtils.getshangwuurl(activity,"tab"))

    }

    override fun onDestroyView() {
        // The web view is destroyed before super.onDestroyView runs, while the view still exists.
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change to visible triggers a reload, so the page loads its URL fresh each time
        // the tab is shown.
        if (!hidden) {
            Log.d("onHiddenChanged", "onHiddenChanged====Message:$hidden")
            mAgentWeb.webCreator.webView.loadUrl(ResUtils.getshangwuurl(activity,"tab"))
        }
    }
}
