/*
 * Click listener for a configured terms link: on click it opens the term's URL in
 * WebFragmentActivity, started from the settings activity, and does nothing when isNotNullEmpty
 * rejects the URL.
 */
package com.renrito.wpartner.ui;

import android.content.Intent;
import android.view.View;

import com.renrito.webview.WebFragmentActivity;
import com.renrito.wpartner.network.model.ConfigResponse;
import com.renrito.wpartner.ui.dialog.InfoDialogFragmentKt;

public final class LinkBarClickListener implements View.OnClickListener {
    public final ConfigResponse.ConfigData.Term linkBar;
    public final SettingsActivity activity;

    public LinkBarClickListener(ConfigResponse.ConfigData.Term term, SettingsActivity settingsActivity) {
        this.linkBar = term;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConfigResponse.ConfigData.Term term = this.linkBar;
        SettingsActivity settingsActivity = this.activity;
        // Both captured values are checked at click time and throw if null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(term, "$linkBar");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
        if (InfoDialogFragmentKt.isNotNullEmpty(term.getUrl())) {
            WebFragmentActivity.Launcher launcher = new WebFragmentActivity.Launcher();
            launcher.setUrl(term.getUrl());
            // A new, empty Intent is created for each launch.
            WebFragmentActivity.Launcher.start(launcher, new Intent(), settingsActivity);
        }
    }
}
