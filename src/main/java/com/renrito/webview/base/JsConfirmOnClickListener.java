/*
 * Dialog button listener that confirms the held JavaScript dialog result, the accepting
 * counterpart of the cancel listeners; with a null result the click does nothing.
 */
package com.renrito.webview.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmOnClickListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmOnClickListener(JsResult result) {
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (result != null) {
            result.confirm();
        }
    }
}
