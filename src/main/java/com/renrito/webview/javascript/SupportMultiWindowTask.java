package com.renrito.webview.javascript;

import android.webkit.WebView;

import com.renrito.webview.base.CommonWebView;

import kotlin.jvm.internal.Intrinsics;

public final class SupportMultiWindowTask implements Runnable {
    public final CommonWebView webView;
    public final boolean multiWindow;

    @Override
    public final void run() {
        WebView webView = this.webView;
        boolean multiWindow = this.multiWindow;
        Intrinsics.checkNotNullParameter(webView, "$this_apply");
        webView.getSettings().setSupportMultipleWindows(multiWindow);
    }

    public SupportMultiWindowTask(CommonWebView webView, boolean multiWindow) {
        this.webView = webView;
        this.multiWindow = multiWindow;
    }
}
