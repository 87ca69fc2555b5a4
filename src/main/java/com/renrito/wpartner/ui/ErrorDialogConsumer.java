package com.renrito.wpartner.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renrito.wpartner.R;
import com.renrito.wpartner.network.NetworkErrorHandler;
import com.renrito.wpartner.ui.dialog.InfoDialogFragment;

public final class ErrorDialogConsumer implements c.a.a.d.c_2 {
    public final SettingsActivity activity;

    public ErrorDialogConsumer(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // c.a.a.d.c_2
    public final void accept(Object obj) {
        Activity settingsActivity = this.activity;
        NetworkErrorHandler.NetworkError networkError = (NetworkErrorHandler.NetworkError) obj;
        int i = SettingsActivity.DEFAULT_VALUE;
        kotlin.m.c.k.e(settingsActivity, "this$0");
        String tag = networkError.getTag();
        // Only errors tagged "#SettingsActivity" are shown here. Untagged errors and other tags
        // are ignored.
        if (tag != null && kotlin.m.c.k.a(tag, "#SettingsActivity")) {
            NetworkErrorHandler networkErrorHandler = NetworkErrorHandler.instance;
            kotlin.m.c.k.d(networkError, "error");
            String errorMessage = NetworkErrorHandler.getErrorMessage(networkErrorHandler, settingsActivity, networkError, false, 4);
            String string = settingsActivity.getString(R.string.refresh);
            kotlin.m.c.k.d(string, "getString(R.string.refresh)");
            String string2 = settingsActivity.getString(R.string.close);
            kotlin.m.c.k.d(string2, "getString(R.string.close)");
            // The dialog is built only while the activity can still show it.
            if (!settingsActivity.isDestroyed() && !settingsActivity.isFinishing()) {
                InfoDialogFragment dialog = new InfoDialogFragment();
                Bundle bundle = new Bundle();
                // These keys are the argument names the dialog receives for its message and two
                // button labels.
                bundle.putString("MESSAGE", errorMessage);
                bundle.putString("POSITIVE_BTN", string);
                bundle.putString("NEGATIVE_BTN", string2);
                dialog.setArguments(bundle);
                // The listener is handed the original error object.
                dialog.show(settingsActivity, new ErrorDialogListener(networkError), false);
            }
        }
    }
}
