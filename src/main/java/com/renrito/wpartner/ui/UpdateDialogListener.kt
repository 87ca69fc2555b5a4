/*
 * Update prompt buttons. Yes opens the app's store page, trying the market: scheme first and the
 * web store address when no activity handles it, then sets a cancelled result and calls
 * finishAffinity. No continues through MainActivity.routeAfterSplash.
 */
package com.renrito.wpartner.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.renrito.wpartner.ui.dialog.InfoDialogFragment

class UpdateDialogListener internal constructor(private val activity: MainActivity) : InfoDialogFragment.ButtonListener() {

    override fun onPositiveBtnClick() {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            } catch (anfe2: ActivityNotFoundException) {
                // do nothing
            }
        }

        // This runs even when neither store intent could be opened.
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAffinity()
    }

    override fun onNegativeBtnClick() {
        activity.routeAfterSplash()
    }
}
