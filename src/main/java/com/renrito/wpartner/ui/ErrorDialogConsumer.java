package com.renrito.wpartner.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renrito.wpartner.R;
import com.renrito.wpartner.network.NetworkErrorHandler;
import com.renrito.wpartner.ui.dialog.InfoDialogFragment;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorDialogConsumer implements Consumer<NetworkErrorHandler.NetworkError> {
    public final SettingsActivity activity;

    public ErrorDialogConsumer(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(NetworkErrorHandler.NetworkError obj) {
        Activity settingsActivity = this.activity;
        NetworkErrorHandler.NetworkError networkError = obj;
        int i = SettingsActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        String tag = networkError.getTag();
        // Only errors tagged "#SettingsActivity" are shown here. Untagged errors and other tags
        // are ignored.
        if (tag != null && Intrinsics.areEqual(tag, "#SettingsActivity")) {
            NetworkErrorHandler networkErrorHandler = NetworkErrorHandler.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(networkError, "error");
            String errorMessage = networkErrorHandler.getErrorMessage(settingsActivity, networkError, false);
            String string = settingsActivity.getString(R.string.refresh);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.refresh)");
            String string2 = settingsActivity.getString(R.string.close);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.close)");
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
                dialog.show(settingsActivity, new RetryDialogListener(networkError), false);
            }
        }
    }
}
