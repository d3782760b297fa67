// Stand-in for com.just.agentweb.WebViewClient (not served by any registry here): pages open inside the web view.
package com.just.agentweb

open class WebViewClient : android.webkit.WebViewClient()
