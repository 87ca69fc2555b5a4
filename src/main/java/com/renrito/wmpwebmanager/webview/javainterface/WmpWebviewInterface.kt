/*
 * Lets the page register scripts for fragment pause and resume. When the fragment's lifecycle
 * reaches those events, they run through callScript.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class WmpWebviewInterface(
    webView: WebView?,
    fragment: Fragment,
) : ScriptBridge(webView) {
    @JavascriptInterface
    fun setOnPause(value: String?) {
        putScript("setOnPause", value)
    }

    @JavascriptInterface
    fun setOnResume(value: String?) {
        putScript("setOnResume", value)
    }

    init {
        // The observer is registered at construction, so it fires from the first pause or resume.
        // Its keys must match the ones passed to putScript above.
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                callScript("setOnPause", null)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                callScript("setOnResume", null)
            }
        })
    }

    override fun getTag(): String {
        return "WmpWebviewInterface"
    }

}
