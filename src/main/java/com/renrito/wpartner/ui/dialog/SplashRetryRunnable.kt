/*
 * The Runnable that SplashRetryAction posts to the UI thread.
 */
package com.renrito.wpartner.ui.dialog

/**
 * Runs the splash again.
 */
internal class SplashRetryRunnable(private val fragment: SplashFragment) : Runnable {
    override fun run() {
        fragment.doSplash()
    }
}
