/*
 * On the dialog's positive button, reports a cancelled result to the caller and closes the
 * activity along with its task affinity.
 */
package com.renrito.wpartner.ui.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity

class ExitCallback(private val activity: FragmentActivity) : InfoDialogFragment.ButtonListener() {
    override fun onPositiveBtnClick() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAffinity()
    }
}
