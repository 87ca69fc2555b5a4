package com.renrito.wpartner.ui.dialog

internal class SplashUiAction(private val fragment: SplashFragment) : () -> Unit {

    /**
     * Posts JsAlertListener to the UI thread, whatever thread calls invoke.
     */
    override fun invoke() {
        fragment
            .requireActivity()
            .runOnUiThread(JsAlertListener(fragment))
    }

}
