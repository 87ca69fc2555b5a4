/*
 * A stateless singleton used as an Rx subscribe callback. It only logs and leaves the Disposable
 * untouched.
 */
package com.renrito.wpartner.ui.dialog

import app.log.LogUtil
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs the subscription of the splash request.
 */
internal object SplashSubscribeLogger : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        LogUtil.debug("SplashFragment", "doSplash subscribe")
    }
}
