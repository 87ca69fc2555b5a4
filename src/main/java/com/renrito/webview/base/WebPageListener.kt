/*
 * Callbacks that a CommonWebView's listeners receive from CommonWebViewClient on page start, page
 * finish and load errors.
 */
package com.renrito.webview.base

import android.graphics.Bitmap
import android.webkit.WebView

interface WebPageListener {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(view: WebView?, url: String?)
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
