package com.renrito.wpartner.ui.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renrito.wpartner.network.NetworkErrorHandler
import com.renrito.wpartner.ui.CallbackRunner

class ExitWithCleanupCallback(
    private val listener: NetworkErrorHandler.NetworkError, private val activity: FragmentActivity
) :
    InfoDialogFragment.ButtonListener() {
    override fun onPositiveBtnClick() {
        // Cleanup runs on a new thread so the click handler returns immediately.
        Thread(
            CallbackRunner(
                listener
            )
        ).start()
    }

    /**
     * Declining skips cleanup and exits the whole task.
     */
    override fun onNegativeBtnClick() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finishAffinity()
    }

}
