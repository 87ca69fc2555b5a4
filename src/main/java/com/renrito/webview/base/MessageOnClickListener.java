/*
 * Dialog button listener that sends the held Message to its target Handler, so the button choice
 * is delivered as a message; a null message is ignored.
 */
package com.renrito.webview.base;

import android.content.DialogInterface;
import android.os.Message;

public final class MessageOnClickListener implements DialogInterface.OnClickListener {
    public final Message message;

    public MessageOnClickListener(Message message) {
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (message != null) {
            message.sendToTarget();
        }
    }
}
