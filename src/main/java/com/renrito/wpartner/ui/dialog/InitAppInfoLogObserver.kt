/*
 * An Observer of the config LiveData that writes each new value, null included, to the debug log,
 * tagged with the fragment's class name.
 */
package com.renrito.wpartner.ui.dialog

import androidx.lifecycle.Observer
import app.log.LogUtil
import com.renrito.wpartner.network.model.ConfigResponse

/**
 * Logs each config the splash publishes.
 */
internal class InitAppInfoLogObserver(private val fragment: SplashFragment) : Observer<ConfigResponse?> {
    override fun onChanged(initAppInfo: ConfigResponse?) {
        LogUtil.debug(fragment.javaClass.simpleName, "initAppInfo : $initAppInfo")
    }
}
