/*
 * Consumes dispatched network errors. For splash errors only, it builds an InfoDialogFragment from
 * its arguments and shows it with RetryOrExitListener: refresh hands the error to CallbackRunner,
 * and close ends the task.
 */
package com.renrito.wpartner.ui.dialog

import android.os.Bundle
import com.renrito.wpartner.R
import com.renrito.wpartner.network.NetworkErrorHandler
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the error dialog for errors tagged "#SplashFragment": positive retries, negative exits.
 */
internal class SplashNetworkCallback(private val fragment: SplashFragment) : Consumer<NetworkErrorHandler.NetworkError> {
    override fun accept(error: NetworkErrorHandler.NetworkError) {
        if (error.tag != "#SplashFragment") {
            return
        }
        // requireActivity throws if the fragment is no longer attached when the error arrives.
        val activity = fragment.requireActivity()
        val dialog = InfoDialogFragment()
        val args = Bundle()
        args.putString("MESSAGE", NetworkErrorHandler.getErrorMessage(activity, error))
        args.putString("POSITIVE_BTN", activity.getString(R.string.refresh))
        args.putString("NEGATIVE_BTN", activity.getString(R.string.close))
        dialog.arguments = args
        dialog.show(activity, RetryOrExitListener(error, activity), false)
    }
}
