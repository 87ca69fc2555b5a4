/*
 * Cancels the held JavaScript dialog result whenever the dialog is dismissed by any means, so the
 * page's dialog call still gets an answer; a null result is ignored.
 */
package com.renrito.webview.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelOnDismissListener implements DialogInterface.OnDismissListener {
    public final JsResult result;

    public JsCancelOnDismissListener(JsResult result) {
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        if (result != null) {
            result.cancel();
        }
    }
}
