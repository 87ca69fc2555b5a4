/*
 * Button listener for the network error dialog. The positive button hands the error to
 * CallbackRunner on a fresh thread. The negative button cancels and finishes this activity along
 * with those below it in the task.
 */
package com.renrito.wpartner.ui.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renrito.wpartner.network.NetworkErrorHandler
import com.renrito.wpartner.ui.CallbackRunner

class RetryOrExitListener(
    private val error: NetworkErrorHandler.NetworkError, private val activity: FragmentActivity
) :
    InfoDialogFragment.ButtonListener() {
    override fun onPositiveBtnClick() {
        // The retry action runs on a new thread so the click handler returns immediately.
        Thread(
            CallbackRunner(
                error
            )
        ).start()
    }

    /**
     * Declining skips the retry and exits the whole task.
     */
    override fun onNegativeBtnClick() {
        // RESULT_CANCELED is set first, so a caller waiting on this activity's result receives a
        // cancel.
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAffinity()
    }

}
