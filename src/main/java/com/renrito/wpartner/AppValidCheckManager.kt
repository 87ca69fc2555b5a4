/*
 * Decides from timestamps whether the app has been idle long enough to be restarted from its
 * launch activity. lastRunTime is set on every create, resume and pause, and checkRunningTime
 * compares it with a five-hour limit on resume. checkRestoredState handles a recreated activity:
 * if NetworkConfig has lost its configResponse but the saved bundle holds one, it restarts the
 * task when that snapshot is over five hours old, or otherwise puts the parsed snapshot back.
 */
package com.renrito.wpartner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.network.model.ConfigResponse

internal class AppValidCheckManager {

    private var lastRunTime: Long? = null

    /**
     * Five hours is 18,000,000 ms, so a time of 1,000,000 counts as expired once the clock passes
     * 19,000,000.
     */
    private fun isExpired(timeMillis: Long): Boolean {
        return timeMillis + 5 * 60 * 60 * 1000 < System.currentTimeMillis()
    }

    private fun updateTimestamp() {
        lastRunTime = System.currentTimeMillis()
    }

    fun onPause() {
        updateTimestamp()
    }

    fun checkRestoredState(activity: Activity, savedInstanceState: Bundle?) {
        // 저장된 초기화 데이터가 있으면 경과 시간에 따라 앱을 재시작하거나 데이터를 복원
        "RestoreData : $activity".run {

        }
        "CheckInitData : $activity".run {

        }
        // Acts only when the in-memory configResponse is null and a saved bundle exists.
        if (NetworkConfig.getInstance().configResponse == null && savedInstanceState != null) {
            val previousInitResponse = savedInstanceState.getString(ActivityTracker.KEY_INIT_DATA)
            if (previousInitResponse != null) {
                val isOver5Hour = isExpired(savedInstanceState.getLong(ActivityTracker.KEY_INIT_TIME))

                if (isOver5Hour) {
                    "App Restart(true) : $activity"
                    savedInstanceState.remove(ActivityTracker.KEY_INIT_DATA)

                    val intent: Intent? = activity.run { packageManager.getLaunchIntentForPackage(packageName) }
                    intent?.run {
                        // makeRestartActivityTask clears the current task and starts the launch
                        // activity as its new root. If the package has no launch intent, nothing
                        // happens.
                        activity.startActivity(Intent.makeRestartActivityTask(component))
                    }
                } else if (!isOver5Hour) {
                    "App Update(false) : $this"
                    try {
                        // On a parse failure, configResponse stays null.
                        NetworkConfig.getInstance().configResponse = Gson().fromJson(previousInitResponse, ConfigResponse::class.java)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }

        // This runs on every creation, so the resume that follows measures from this point rather
        // than from an older pause.
        updateTimestamp()
    }

    fun checkRunningTime(activity: Activity) {
        // 마지막 기록 후 5시간이 지났으면 앱을 재시작
        lastRunTime?.run {
            // Because pause and creation also update the timestamp, this measures the time since
            // the last of those events, such as time spent in the background.
            if (isExpired(this)) {
                "App Restart(runningTimeCheck) : $activity"

                val intent: Intent? = activity.run { packageManager.getLaunchIntentForPackage(packageName) }
                intent?.run {
                    activity.startActivity(Intent.makeRestartActivityTask(component))
                }
            }
        }

        updateTimestamp()
    }
}
