/*
 * For each WebView and fragment pair, creates the four JavaScript interface objects the WebView
 * setup registers and returns them as a set of TagSource.
 */
package com.renrito.wpartner

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.renrito.webview.base.TagSource
import com.renrito.wmpwebmanager.webview.javainterface.PartnerWebviewInterface
import com.renrito.wmpwebmanager.webview.javainterface.WmpAppInterface
import com.renrito.wmpwebmanager.webview.javainterface.WmpGlobalInterface
import com.renrito.wmpwebmanager.webview.javainterface.WmpWebviewInterface

/**
 * 웹뷰에 등록할 자바스크립트 인터페이스 목록을 만듭니다.
 */
class WebViewInterfaces private constructor() : Function2<WebView, Fragment, Set<TagSource>> {
    override fun invoke(webView: WebView, fragment: Fragment): Set<TagSource> {
        // Fresh instances are built on every call, each bound to the given WebView and fragment.
        // The LinkedHashSet keeps the array order.
        return arrayOf(
                WmpAppInterface(webView, fragment),
                WmpGlobalInterface(webView, fragment),
                WmpWebviewInterface(webView, fragment),
                PartnerWebviewInterface(webView, fragment)
        ).toCollection(LinkedHashSet(4))
    }

    companion object {
        val instance = WebViewInterfaces()
    }
}
