/*
 * An abstract base that keeps a WebView and a string map of params, and implements onReceivedError
 * as a no-op for subclasses.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.webkit.WebView
import com.renrito.webview.base.TagSource
import com.renrito.webview.base.WebPageListener

abstract class WebViewBackedInterface(val webView: WebView) : WebPageListener, TagSource {
    val params: HashMap<String, String> = HashMap()

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
    }
}
