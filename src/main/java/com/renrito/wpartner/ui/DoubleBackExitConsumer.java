/*
 * Chooses between exiting and showing a toast from two press times delivered as a Pair. For a
 * close pair, the stored auto-login flag decides whether the badge and notifications are cleared
 * first; then the code sets RESULT_CANCELED and calls finishAffinity. For a distant pair, a short
 * toast is shown if the activity is still alive.
 */
package com.renrito.wpartner.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.renrito.wpartner.R;
import com.renrito.wpartner.fcm.PushManager;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;

/**
 * Receives a pair of press times. A second press close enough to the first one exits; otherwise a
 * toast is shown.
 */
public final class DoubleBackExitConsumer implements Consumer<Pair<Long, Long>> {
    /**
     * Used for the preferences, the system service, the result and the toast; the consumer keeps
     * it for its whole lifetime.
     */
    public final MainActivity activity;

    public DoubleBackExitConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Pair<Long, Long> pair) {
        MainActivity mainActivity = this.activity;
        // Unboxing the pair's values throws NullPointerException if either is null.
        long secondPress = pair.getSecond();
        long firstPress = pair.getFirst();
        // For example, first=1000 and second=2400 give 1400, which is under 1500, so the app
        // closes.
        if (secondPress - firstPress < 1500) {
            // Reads the private UserInfo file, where autoLoginCheck defaults to false when absent.
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // Without auto-login, or with no prefs, the badge count is reset to 0 and all
            // notifications are cleared before leaving.
            if (sharedPreferences == null || !sharedPreferences.getBoolean("autoLoginCheck", false)) {
                PushManager.Companion.updateBadgeCount(mainActivity, 0);
                Object systemService = mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                // The instanceof check turns a missing service into null, so cancelAll is skipped.
                NotificationManager notificationManager = systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
            mainActivity.setResult(Activity.RESULT_CANCELED);
            // finishAffinity also finishes the activities below this one in the same task.
            mainActivity.finishAffinity();
        } else if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            // Reached when the gap is 1500 or more: for example, 1000 and 2600 give 1600. The
            // guard above skips the toast for a finishing or destroyed activity.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.app_finish_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
