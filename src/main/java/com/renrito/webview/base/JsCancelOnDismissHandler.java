package com.renrito.webview.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancels the pending JavaScript result whenever the dialog is dismissed; a null result makes this
 * a no-op.
 */
public final class JsCancelOnDismissHandler implements DialogInterface.OnDismissListener {
    public final JsResult result;

    public JsCancelOnDismissHandler(JsResult result) {
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        JsResult jsResult = this.result;
        if (jsResult != null) {
            jsResult.cancel();
        }
    }
}
