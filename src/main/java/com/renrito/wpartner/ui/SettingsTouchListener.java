/*
 * Touch listener that passes every touch event on its view to the settings activity's
 * onVersionTouch.
 */
package com.renrito.wpartner.ui;

import android.view.MotionEvent;
import android.view.View;

public final class SettingsTouchListener implements View.OnTouchListener {
    public final SettingsActivity activity;

    public SettingsTouchListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.onVersionTouch(motionEvent);
        // Returning true consumes the event, so the view's own touch handling does not run for it.
        return true;
    }
}
