/*
 * Feeds activity lifecycle events into one AppValidCheckManager that every activity shares, so its
 * last-run timestamp spans the whole app. Creation passes the saved bundle to the restore check,
 * resume runs the five-hour running-time check, and pause refreshes the timestamp. On save, the
 * current NetworkConfig configResponse is written to the bundle as JSON along with the save time,
 * and the restore check reads both back when the activity is recreated.
 */
package com.renrito.wpartner

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.gson.Gson
import com.renrito.wpartner.network.NetworkConfig

internal class ActivityTracker : Application.ActivityLifecycleCallbacks {

    private val tag: String = ActivityTracker::class.java.simpleName

    /**
     * There is one instance per tracker, and WPartnerApplication registers a single tracker, so
     * all activities share this state.
     */
    private val validCheck = AppValidCheckManager()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        "onActivityCreated : $activity".run {

        }
        validCheck.checkRestoredState(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        "onActivityResumed : $activity".run {

        }
        validCheck.checkRunningTime(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        "onActivityPaused : $activity".run {

        }

        validCheck.onPause()
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        "onActivitySaveInstanceState : $activity".run {

        }

        // If the bundle already carries data, nothing is written, so an existing snapshot and its
        // time are kept.
        outState.apply {
            validCheck.run {
                // The time is written even when configResponse is null. Then no data is stored, and
                // restore skips this bundle.
                if (get(KEY_INIT_DATA) == null) {
                    putLong(KEY_INIT_TIME, System.currentTimeMillis())
                    NetworkConfig.getInstance().configResponse?.run {
                        try {
                            putString(KEY_INIT_DATA, Gson().toJson(this))
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        "onActivityDestroyed : $activity".run {

        }
    }

    companion object {
        const val KEY_INIT_DATA = "keyInitData"
        const val KEY_INIT_TIME = "keyInitTime"
    }
}
