/*
 * Passes each Rx failure on with a tag string equal to the one SplashNetworkCallback accepts; that
 * callback ignores every other tag.
 */
package com.renrito.wpartner.ui.dialog

import com.renrito.wpartner.network.NetworkErrorHandler
import io.reactivex.rxjava3.functions.Consumer

/**
 * Dispatches a splash failure under the splash tag; its retry runs the splash again.
 */
internal class SplashErrorConsumer(private val fragment: SplashFragment) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        NetworkErrorHandler.dispatchError(throwable, "#SplashFragment", SplashRetryAction(fragment))
    }
}
