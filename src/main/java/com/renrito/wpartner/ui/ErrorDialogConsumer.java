/*
 * Consumer of network errors for the settings screen: it keeps only errors tagged
 * "#SettingsActivity", builds a localized message with refresh and close button labels, and shows
 * an InfoDialogFragment carrying them as arguments. A RetryDialogListener built from the same
 * error is passed to the dialog's show call.
 */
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
    public final void accept(NetworkErrorHandler.NetworkError networkError) {
        Activity settingsActivity = this.activity;
        Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        String tag = networkError.getTag();
        // Errors with any other tag, or none, are ignored here.
        if (tag != null && Intrinsics.areEqual(tag, "#SettingsActivity")) {
            Intrinsics.checkNotNullExpressionValue(networkError, "error");
            String errorMessage = NetworkErrorHandler.INSTANCE.getErrorMessage(settingsActivity, networkError, false);
            String positiveLabel = settingsActivity.getString(R.string.refresh);
            Intrinsics.checkNotNullExpressionValue(positiveLabel, "getString(R.string.refresh)");
            String negativeLabel = settingsActivity.getString(R.string.close);
            Intrinsics.checkNotNullExpressionValue(negativeLabel, "getString(R.string.close)");
            // No dialog is built once the activity is finishing or destroyed, since it could no
            // longer host one.
            if (!settingsActivity.isDestroyed() && !settingsActivity.isFinishing()) {
                InfoDialogFragment dialog = new InfoDialogFragment();
                Bundle bundle = new Bundle();
                // The positive button gets the refresh label and the negative the close label,
                // under these argument keys.
                bundle.putString("MESSAGE", errorMessage);
                bundle.putString("POSITIVE_BTN", positiveLabel);
                bundle.putString("NEGATIVE_BTN", negativeLabel);
                dialog.setArguments(bundle);
                dialog.show(settingsActivity, new RetryDialogListener(networkError), false);
            }
        }
    }
}
