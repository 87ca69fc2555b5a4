/*
 * A bridge that lets the page close its hosting activity or open a deep link through the
 * registered URL callback.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.link.DeepLinkHolder
import app.log.LogUtil

class WmpGlobalInterface(
    webView: WebView?,
    fragment: Fragment?
) : ScriptBridge(webView) {

    private val activity: Activity? by lazy { context as? Activity }

    @JavascriptInterface
    fun closeWebView() {
        LogUtil.debug(getTag(), "closeWebView()")
        activity?.finish()
    }

    @JavascriptInterface
    fun doDeepLink(json: String?) {
        // The json goes into the query value without encoding, and a null json becomes the text
        // null.
        val url = "http://?renrito_json_action=$json"
        DeepLinkHolder.action?.urlCallback?.open(context, url)
    }

    override fun getTag(): String {
        return "WmpGlobalInterface"
    }

}
