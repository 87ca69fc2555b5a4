/*
 * A JavaScript bridge for app-level actions: finishing the app, applying UI JSON from the page,
 * and asking the activity to reload. UI work is posted to the WebView's thread. The
 * activity-scoped WebActivityViewModel is the shared state that these calls act on.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.renrito.webview.WebActivityViewModel

class WmpAppInterface(
    webView: WebView,
    private val fragment: Fragment?
) : ScriptBridge(webView) {
    @JavascriptInterface
    fun finishApp() {
        webView.post(FinishAffinityTask(this))
    }

    @JavascriptInterface
    fun setWebUI(webUiJson: String) {
        webView.post {
            showWebUi(webUiJson)
        }
    }

    @JavascriptInterface
    fun setWebOpenUI(openUiJson: String) {
        webView.post(OpenUiTask(this, openUiJson))
    }

    @JavascriptInterface
    fun reloadAll() {
        (context as? ComponentActivity)?.also { activity ->
            activity.viewModels<WebActivityViewModel>()
                    .value
                    .apply { updateLiveData.postValue(true) }
        }
    }

    /**
     * Does nothing unless the context is a ComponentActivity and a fragment was given. Reading
     * value returns the instance scoped to that activity, which is created on first access.
     */
    private fun showWebUi(webUiJson: String) {
        (context as? ComponentActivity)?.also { activity ->
            activity.viewModels<WebActivityViewModel>().let { viewModel ->
                fragment?.let { viewModel.value.applyWebUiJson(webUiJson, it) }
            }
        }
    }

    override fun getTag(): String {
        return "WmpAppInterface"
    }

}
