/*
 * Holds process-wide network settings in the one instance returned by getInstance: a default
 * header map carrying the user agent, an auth token, the last config response and a cookie jar
 * backed by WebView cookies. init installs the global RxJava error handler and records the user
 * agent. Until init runs, initialized is false and userAgent is null.
 */
package com.renrito.wpartner.network

import android.content.Context
import android.content.pm.PackageManager
import com.renrito.wpartner.network.model.ConfigResponse
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class NetworkConfig {
    val initialized: Boolean
        get() = _initialized

    /**
     * The live map is returned, so a caller that edits it changes the headers seen by every user
     * of this instance.
     */
    val httpHeaderMap: MutableMap<String, String>
        get() = _httpHeaderMap

    var authToken: String?
        get() = _authToken
        set(value) {
            _authToken = value
        }

    val cookieJar: WebViewCookieJar
        get() = _cookieJar

    var configResponse: ConfigResponse?
        get() = _configResponse
        set(value) {
            _configResponse = value
        }

    var userAgent: String? = null
        private set

    private var _initialized: Boolean = false
    private val _cookieJar: WebViewCookieJar = WebViewCookieJar()
    private var _httpHeaderMap: MutableMap<String, String> = LinkedHashMap()

    private var _configResponse: ConfigResponse? = null
    private var _authToken: String? = null

    fun init(context: Context, userAgent: String) {

        // Installs UndeliverableErrorHandler as the global RxJava error handler, so undeliverable
        // errors are sorted there instead of going to the default handler, which crashes the app.
        RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler.instance)
        // The user agent is stored only when the package lookup succeeds. If the lookup throws
        // NameNotFoundException, the header is not set, yet initialized still becomes true.
        try {
            context.packageManager.getPackageInfo(context.packageName, 0)
            _httpHeaderMap["User-agent"] = userAgent
            this.userAgent = userAgent
        } catch (e: PackageManager.NameNotFoundException) {
        }
        _initialized = true
    }

    companion object {
        private var instance: NetworkConfig? = null

        @Synchronized
        fun getInstance(): NetworkConfig {
            if (instance == null) {
                synchronized(NetworkConfig::class.java) {
                    if (instance == null) {
                        instance = NetworkConfig()
                    }
                }
            }

            return instance!!
        }
    }
}
