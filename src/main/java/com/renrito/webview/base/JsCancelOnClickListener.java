/*
 * Dialog button listener that cancels the held JavaScript dialog result, so the page's dialog call
 * ends as cancelled; a null result makes the click do nothing.
 */
package com.renrito.webview.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsCancelOnClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsCancelOnClickListener(JsResult result) {
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (result != null) {
            result.cancel();
        }
    }
}
