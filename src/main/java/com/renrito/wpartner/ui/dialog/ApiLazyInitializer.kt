package com.renrito.wpartner.ui.dialog

import com.renrito.wpartner.network.ApiServiceFactory
import com.renrito.wpartner.network.WebApi

/**
 * Factory for the lazy webApi delegate; each invoke builds a new WebApi.
 */
internal object ApiLazyInitializer : () -> WebApi {
    override fun invoke(): WebApi {
        val apiClass = WebApi::class.java
        return ApiServiceFactory.createService(apiClass)
    }
}
