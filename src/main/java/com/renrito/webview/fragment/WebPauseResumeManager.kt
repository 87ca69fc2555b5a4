/*
 * Pauses or resumes the fragment's WebView whenever the base manager reports an active-state
 * change. It does nothing while the binding or its wmpWebView is null.
 */
package com.renrito.webview.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrito.webview.manager.WebActiveStateManager

class WebPauseResumeManager(
    private val webViewFragment: WebViewFragment,
    activity: FragmentActivity,
    fragment: Fragment): WebActiveStateManager(activity, fragment) {

    override fun onWebActiveChanged(isActive: Boolean) {
        webViewFragment.binding?.wmpWebView?.let {
            when {
                isActive -> it.onResume()
                isActive.not() -> it.onPause()
            }
        }
    }
}
