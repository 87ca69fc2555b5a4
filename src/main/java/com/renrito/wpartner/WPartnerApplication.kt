/*
 * Acts as the application class and as the WebViewConfig source. getConfig wires in the
 * user-agent, JavaScript-interface and save-path providers plus a progress layout. onCreate sets
 * up networking, lifecycle tracking and deep-link handling.
 */
package com.renrito.wpartner

import android.app.Application
import android.content.pm.PackageManager
import app.link.DeepLinkHolder
import com.renrito.webview.WebConfigProvider
import com.renrito.webview.WebViewConfig
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.navigation.NavigationProvider

/**
 * 웹뷰 설정([WebViewConfig])을 제공하는 [Application] 클래스입니다.
 */
class WPartnerApplication : Application(), WebConfigProvider {
    override fun getConfig(): WebViewConfig = WebViewConfig.Builder().apply {
        agentName(UserAgentProvider.instance)
        interfaceList(WebViewInterfaces.instance)
        saveFilePath(AttachCacheDirProvider.instance)
        progressLayoutId(R.layout.web_progress_layout)
    }.build()

    override fun onCreate() {
        super.onCreate()

        // The network user agent is the JVM http.agent value plus " MPartner Android App/" and the
        // version name. It is separate from the WebView agent.
        var userAgent = System.getProperty("http.agent")
        userAgent += " MPartner Android App/" + try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        // This runs before the tracker is registered, and the tracker's callbacks read and write
        // NetworkConfig's configResponse.
        NetworkConfig.getInstance().init(this, userAgent)
        // Network init
        registerActivityLifecycleCallbacks(ActivityTracker())
        DeepLinkHolder.action = NavigationProvider()
    }
}
