/*
 * Makes OkHttp read and write cookies through the WebView CookieManager, so HTTP calls and
 * WebViews share one cookie store.
 */
package com.renrito.wpartner.network

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class WebViewCookieJar : CookieJar {

    private val cookieManager = CookieManager.getInstance()

    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        val cookies = mutableListOf<Cookie>()
        // CookieManager returns one semicolon-separated string of name=value pairs. Each piece is
        // parsed against the URL, and pieces that fail to parse are dropped.
        cookieManager.getCookie(url.toString())?.let { webViewCookies ->
            webViewCookies.split(";").forEach { cookie ->
                Cookie.parse(url, cookie.trim { it <= ' ' })?.let { okHttpCookie ->
                    cookies.add(okHttpCookie)
                }
            }
        }
        return cookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        with(url.toString()) {
            cookies.forEach { cookie ->
                cookieManager.setCookie(this, cookie.toString())
            }
        }
    }
}
