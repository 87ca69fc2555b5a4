/*
 * Exposes methods that page JavaScript can call: it forwards screen moves and login results to the
 * deep-link domain callback, clears WebView history, and records the unread push count. These
 * calls arrive on the WebView's bridge thread, not the main thread.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.link.DeepLinkHolder
import app.log.LogUtil
import me.leolin.shortcutbadger.ShortcutBadger

class PartnerWebviewInterface(webView: WebView, fragment: Fragment) : ScriptBridge(webView) {

    @JavascriptInterface
    fun doMoveScreen(url: String?) {
        // Does nothing when no action or domain callback is registered. A null url is passed on
        // unchanged.
        DeepLinkHolder.action?.domainCallback?.open(context, url)
    }

    /**
     * 성공 -> success = true
     * 실패 -> success = false
     */
    @JavascriptInterface
    fun onLoginSuccess(success: Boolean) {
        DeepLinkHolder.action?.domainCallback?.onDomainCheck(context, success)
    }

    @JavascriptInterface
    fun clearHistory() {
        LogUtil.debug(getTag(), "clearHistory")
        // The WebView must be touched on its own thread, so the history is cleared in a posted
        // task.
        webView.post(ClearHistoryTask(webView))
    }

    @JavascriptInterface
    fun updatePushCount(pushCount: Int) {
        LogUtil.debug(getTag(), "updatePushCount: $pushCount")

        context?.let { context ->
            // 로컬 저장소에도 읽지않은 푸시 개수 저장
            context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("push_count", pushCount)
                    .apply()

            // 런처 아이콘에 뱃지 표시
            ShortcutBadger.applyCount(context, pushCount)
        }
    }

    override fun getTag(): String {
        return "PartnerWebviewInterface"
    }
}
