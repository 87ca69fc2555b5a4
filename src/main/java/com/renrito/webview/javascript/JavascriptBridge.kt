/*
 * Exposes methods that a page's JavaScript can call: one stores a script string for back handling,
 * the other switches multiple-window support on the WebView.
 */
package com.renrito.webview.javascript

import android.webkit.JavascriptInterface
import com.renrito.webview.base.CommonWebView
import com.renrito.webview.base.TagSource
import app.log.LogUtil

class JavascriptBridge(private val commonWebView: CommonWebView) : TagSource {

    private var interfaceName = "WmpAndroidInterface"
    var backScript: String? = null
        private set

    @JavascriptInterface
    fun setBackScript(script: String?): Boolean {
        LogUtil.debug("WmpJavaScriptInterface", "backScript = $script")
        backScript = script
        // Returns true only when a script was given; passing null clears the stored script.
        return script != null
    }

    @JavascriptInterface
    fun setSupportMultipleWindows(support: Boolean) {
        LogUtil.debug("WmpJavaScriptInterface", "setSupportMultipleWindows support = $support")

        // JavascriptInterface methods run off the UI thread, so the change is posted to run on the
        // view's thread.
        commonWebView.post(
            SupportMultiWindowTask(
                commonWebView,
                support
            )
        )
    }

    override fun getTag(): String {
        return interfaceName
    }
}
