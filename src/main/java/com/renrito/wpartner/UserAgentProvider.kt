/*
 * Builds the WebView user agent by appending the app marker and the version name to the WebView's
 * default string. For example, a default of "X" and version 1.2 give "X MPartner wmpapps/1.2".
 */
package com.renrito.wpartner

import android.content.pm.PackageManager
import android.webkit.WebView

/**
 * 웹뷰의 기본 User-Agent에 앱 식별자와 버전을 덧붙입니다.
 */
class UserAgentProvider private constructor() : Function1<WebView, String> {
    override fun invoke(webView: WebView): String {
        val defaultUserAgentString = webView.settings.userAgentString

        val userAgent = StringBuilder().append(defaultUserAgentString).append(" MPartner wmpapps/").apply {
            append(try {
                webView.context.packageManager.getPackageInfo(webView.context.packageName, 0).versionName
            } catch (ignored: PackageManager.NameNotFoundException) {
                null
            })
        }
        return userAgent.toString()
    }

    companion object {
        val instance = UserAgentProvider()
    }
}
