/*
 * A Runnable that, when run, asks SettingsActivity's companion to update the push setting for the
 * held activity, with null for both other arguments.
 */
package com.renrito.wpartner.ui;

public final class PushSettingRetryRunnable implements Runnable {
    public final SettingsActivity activity;

    public PushSettingRetryRunnable(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        // Throws if the captured activity is null, before isDestroyed is ever called.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        // The runnable may run after the activity is destroyed. This check skips the push-setting
        // update in that case.
        if (!settingsActivity.isDestroyed()) {
            SettingsActivity.Companion.updatePushSetting(settingsActivity, null, null);
        }
    }
}
