package com.renrito.wmpwebmanager.webview.javainterface;

import android.webkit.WebView;

public final class ClearHistoryTask implements Runnable {
    public final WebView webView;

    @Override
    public final void run() {
        WebView webView = this.webView;
        kotlin.m.c.k.e(webView, "$this_apply");
        webView.clearHistory();
    }

    public ClearHistoryTask(WebView webView) {
        this.webView = webView;
    }
}
