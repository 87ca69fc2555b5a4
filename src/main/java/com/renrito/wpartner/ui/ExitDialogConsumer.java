package com.renrito.wpartner.ui;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.renrito.wpartner.R;
import com.renrito.wpartner.fcm.PushManager;

import kotlin.d_2;

/**
 * Receives a pair of press times. A second press close enough to the first one exits; otherwise a
 * toast is shown.
 */
public final class ExitDialogConsumer implements c.a.a.d.c_2 {
    public final MainActivity activity;

    public ExitDialogConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // c.a.a.d.c_2
    public final void accept(Object obj) {
        MainActivity mainActivity = this.activity;
        d_2 pair = (d_2) obj;
        int i = MainActivity.DEFAULT_RESULT;
        kotlin.m.c.k.e(mainActivity, "this$0");
        long longValue = ((Number) pair.d()).longValue();
        Object first = pair.c();
        kotlin.m.c.k.d(first, "dlg.first");
        // For example, first=1000 and second=2400 give 1400, which is under 1500, so the app
        // closes.
        if (longValue - ((Number) first).longValue() < 1500) {
            kotlin.m.c.k.e(mainActivity, "context");
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("UserInfo", 0);
            // Without auto-login, or with no prefs, the push type is reset to 0 and all
            // notifications are cleared before leaving.
            if (sharedPreferences == null || !sharedPreferences.getBoolean("autoLoginCheck", false)) {
                PushManager.companion.setType(mainActivity, 0);
                Object systemService = mainActivity.getSystemService("notification");
                NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
            mainActivity.setResult(0);
            // finishAffinity also finishes the activities below this one in the same task.
            mainActivity.finishAffinity();
        } else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.app_finish_msg), 0).show();
        }
    }
}
