/*
 * Passes each message its Handler delivers to the owning helper's onDelayedRotate, then returns
 * false so the Handler still runs its own handleMessage afterwards.
 */
package com.renrito.webview.base;

import android.os.Handler;
import android.os.Message;

public final class ForwardingHandlerCallback implements Handler.Callback {
    public final FullscreenVideoHelper owner;

    public ForwardingHandlerCallback(FullscreenVideoHelper fullscreenVideoHelper) {
        this.owner = fullscreenVideoHelper;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        this.owner.onDelayedRotate(message);
        return false;
    }
}
