// Stand-in for com.just.agentweb (not served by any registry here): a WebView put into the given parent.
package com.just.agentweb

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * A [WebView] placed in the parent given to [Builder.setAgentWebParent], loading the URL given to
 * [PreAgentWeb.go].
 */
class AgentWeb private constructor(webView: WebView) {

    val webCreator = WebCreator(webView)

    @get:JvmName("lifeCycle")
    val webLifeCycle = WebLifeCycle(webView)

    fun getWebLifeCycle() = webLifeCycle

    class WebCreator(val webView: WebView)

    class WebLifeCycle(private val webView: WebView) {
        /** Takes the web view out of its layout and destroys it. */
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class Builder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private lateinit var params: ViewGroup.LayoutParams
        private var indicator = false
        private var chromeClient: WebChromeClient? = null
        private var viewClient: WebViewClient? = null

        fun setAgentWebParent(parent: ViewGroup, params: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.params = params
        }

        /** Shows a thin progress bar over the page while it loads. */
        fun useDefaultIndicator() = apply { indicator = true }

        fun setWebChromeClient(client: WebChromeClient) = apply { chromeClient = client }

        fun setWebViewClient(client: WebViewClient) = apply { viewClient = client }

        fun createAgentWeb(): PreAgentWeb {
            val webView = WebView(activity)
            webView.settings.javaScriptEnabled = true
            val frame = FrameLayout(activity)
            frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
            val chrome = chromeClient ?: WebChromeClient()
            if (indicator) {
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
                bar.visibility = View.GONE
                frame.addView(bar, FrameLayout.LayoutParams(-1, (3 * activity.resources.displayMetrics.density).toInt(), Gravity.TOP))
                chrome.indicator = bar
            }
            webView.setWebChromeClient(chrome)
            webView.setWebViewClient(viewClient ?: WebViewClient())
            parent.addView(frame, params)
            return PreAgentWeb(AgentWeb(webView))
        }
    }

    class PreAgentWeb(private val agentWeb: AgentWeb) {
        fun ready() = this

        fun go(url: String?): AgentWeb {
            agentWeb.webCreator.webView.loadUrl(url.orEmpty())
            return agentWeb
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        @JvmStatic
        fun with(fragment: Fragment) = Builder(fragment.requireActivity())
    }
}
