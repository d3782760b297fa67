// Stand-in for com.just.agentweb.WebChromeClient (not served by any registry here): drives the default indicator.
package com.just.agentweb

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

open class WebChromeClient : android.webkit.WebChromeClient() {
    /** Set by [AgentWeb.Builder.useDefaultIndicator]; hidden once the page is fully loaded. */
    internal var indicator: ProgressBar? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        indicator?.run {
            progress = newProgress
            visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
    }
}
