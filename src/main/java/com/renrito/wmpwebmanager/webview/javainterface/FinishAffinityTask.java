/*
 * Closes the activity behind a script bridge when run, after marking its result as cancelled. The
 * task is posted with the bridge whose context decides which activity, if any, is closed.
 */
package com.renrito.wmpwebmanager.webview.javainterface;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;

public final class FinishAffinityTask implements Runnable {
    public final WmpAppInterface host;

    @Override
    public final void run() {
        ScriptBridge host = this.host;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
        Context context = host.getContext();
        Activity activity = null;
        // Only a ComponentActivity context is closed; any other context leaves activity null and
        // the task does nothing.
        if (context instanceof ComponentActivity) {
            activity = (ComponentActivity) context;
        }
        if (activity != null) {
            // The result is set before finishing so that the calling activity receives
            // RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finishAffinity();
        }
    }

    public FinishAffinityTask(WmpAppInterface wmpAppInterface) {
        this.host = wmpAppInterface;
    }
}
