/*
 * Dialog button listener whose positive click hands the stored network error to a CallbackRunner
 * on a new thread.
 */
package com.renrito.wpartner.ui

import com.renrito.wpartner.network.NetworkErrorHandler
import com.renrito.wpartner.ui.dialog.InfoDialogFragment

class RetryDialogListener internal constructor(private val retryTask: NetworkErrorHandler.NetworkError) : InfoDialogFragment.ButtonListener() {

    override fun onPositiveBtnClick() {
        Thread(CallbackRunner(retryTask)).start()
    }
}
