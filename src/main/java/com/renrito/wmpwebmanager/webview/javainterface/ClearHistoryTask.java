/*
 * Clears a WebView's back/forward history when run, so the call can be posted onto the view's own
 * thread.
 */
package com.renrito.wmpwebmanager.webview.javainterface;

import android.webkit.WebView;

public final class ClearHistoryTask implements Runnable {
    public final WebView webView;

    @Override
    public final void run() {
        WebView webView = this.webView;
        // Throws if the captured view is null, before clearHistory is reached.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webView, "$this_apply");
        webView.clearHistory();
    }

    public ClearHistoryTask(WebView webView) {
        this.webView = webView;
    }
}
