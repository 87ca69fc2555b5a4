package com.renrito.wpartner.ui;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.renrito.wpartner.R;
import com.renrito.wpartner.fcm.PushManager;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives a pair of press times. A second press close enough to the first one exits; otherwise a
 * toast is shown.
 */
public final class ExitDialogConsumer implements Consumer<Pair<Long, Long>> {
    public final MainActivity activity;

    public ExitDialogConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Pair<Long, Long> obj) {
        MainActivity mainActivity = this.activity;
        Pair<Long, Long> pair = obj;
        int i = MainActivity.DEFAULT_RESULT;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        long longValue = ((Number) pair.getSecond()).longValue();
        Object first = pair.getFirst();
        Intrinsics.checkNotNullExpressionValue(first, "dlg.first");
        // For example, first=1000 and second=2400 give 1400, which is under 1500, so the app
        // closes.
        if (longValue - ((Number) first).longValue() < 1500) {
            Intrinsics.checkNotNullParameter(mainActivity, "context");
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("UserInfo", 0);
            // Without auto-login, or with no prefs, the badge count is reset to 0 and all
            // notifications are cleared before leaving.
            if (sharedPreferences == null || !sharedPreferences.getBoolean("autoLoginCheck", false)) {
                PushManager.Companion.updateBadgeCount(mainActivity, 0);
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
