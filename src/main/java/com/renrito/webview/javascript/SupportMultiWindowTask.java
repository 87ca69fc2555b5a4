/*
 * Applies a stored multi-window flag to a CommonWebView's settings when run, so the change can be
 * posted to the thread that owns the view.
 */
package com.renrito.webview.javascript;

import com.renrito.webview.base.CommonWebView;

public final class SupportMultiWindowTask implements Runnable {
    public final CommonWebView webView;
    public final boolean multiWindow;

    @Override
    public final void run() {
        webView.getSettings().setSupportMultipleWindows(multiWindow);
    }

    public SupportMultiWindowTask(CommonWebView webView, boolean multiWindow) {
        this.webView = webView;
        this.multiWindow = multiWindow;
    }
}
