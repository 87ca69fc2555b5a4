package com.renrito.webview.javascript;

import android.webkit.WebView;

import com.renrito.webview.base.CommonWebView;

import kotlin.m.c.k;

public final class SupportMultiWindowTask implements Runnable {
    public final CommonWebView webView;
    public final boolean multiWindow;

    @Override
    public final void run() {
        WebView webView = this.webView;
        boolean multiWindow = this.multiWindow;
        k.e(webView, "$this_apply");
        webView.getSettings().setSupportMultipleWindows(multiWindow);
    }

    public SupportMultiWindowTask(CommonWebView webView, boolean multiWindow) {
        this.webView = webView;
        this.multiWindow = multiWindow;
    }
}
