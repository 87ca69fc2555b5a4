/*
 * Reloads the web view of a fragment binding when the user pulls to refresh, reading the view from
 * the host on every refresh rather than caching it.
 */
package com.renrito.webview.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrito.webview.base.CommonWebView;
import com.renrito.webview.databinding.WebViewFragmentBindingImpl;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RefreshHost host;

    public RefreshListener(RefreshHost host, int id) {
        this.host = host;
    }

    @Override
    public void onRefresh() {
        // The host must be a WebViewFragmentBindingImpl or this cast throws ClassCastException; a
        // null web view skips the reload.
        final CommonWebView webView = ((WebViewFragmentBindingImpl) host).wmpWebView;
        if (webView != null) {
            webView.reload();
        }
    }

    public interface RefreshHost {
    }
}
