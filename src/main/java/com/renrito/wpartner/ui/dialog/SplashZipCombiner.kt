/*
 * The BiFunction for an Rx zip. Zip calls it once both the config and the animation flag have
 * arrived, and it returns Unit because the fragment does the work.
 */
package com.renrito.wpartner.ui.dialog

import com.renrito.wpartner.network.model.ConfigResponse
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Zips the init-app-info response with the animation outcome and hands both to the fragment.
 */
internal class SplashZipCombiner(private val fragment: SplashFragment) : BiFunction<ConfigResponse, Boolean, Unit> {
    override fun apply(response: ConfigResponse, animateEnd: Boolean) {
        fragment.handleInitAppInfo(response, animateEnd)
    }
}
