/*
 * The no-argument function that SplashErrorConsumer gives NetworkErrorHandler as the retry.
 * requireActivity throws if the fragment is detached.
 */
package com.renrito.wpartner.ui.dialog

internal class SplashRetryAction(private val fragment: SplashFragment) : () -> Unit {

    /**
     * Posts SplashRetryRunnable to the UI thread, whatever thread calls invoke.
     */
    override fun invoke() {
        fragment
            .requireActivity()
            .runOnUiThread(SplashRetryRunnable(fragment))
    }

}
