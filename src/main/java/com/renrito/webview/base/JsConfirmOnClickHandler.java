package com.renrito.webview.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirms the pending JavaScript result when the button is clicked; a null result makes this a
 * no-op.
 */
public final class JsConfirmOnClickHandler implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmOnClickHandler(JsResult result) {
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        JsResult jsResult = this.result;
        if (jsResult != null) {
            jsResult.confirm();
        }
    }
}
