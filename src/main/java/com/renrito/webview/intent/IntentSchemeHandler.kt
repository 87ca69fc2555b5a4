/*
 * Decides whether the WebView loads a URL itself or hands it to another app. http, https and any
 * excluded scheme return false, so the WebView loads them. Any other scheme is parsed as an intent
 * URI and launched as a browsable intent. When no activity resolves, a store page or a fallback
 * URL is tried, and in every such case the URL counts as handled.
 */
package com.renrito.webview.intent

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.renrito.webview.base.UrlOverrideHandler
import java.net.URISyntaxException

/**
 * excludedSchemes may be null, meaning no extra schemes are left to the WebView; matching is exact
 * and case-sensitive.
 */
class IntentSchemeHandler(private val excludedSchemes: List<String>?): UrlOverrideHandler() {
    private enum class Scheme(val scheme: String) {
        HTTP("http"),
        HTTPS("https")
    }

    override fun handleUrl(activity: ComponentActivity, fragment: Fragment?, view: WebView?, uri: Uri?): Boolean {
        val uriToString = uri.toString()
        // A null uri, or one without a scheme, falls through to false.
        uri?.scheme?.let { scheme ->

            Scheme.values().forEach { s ->
                if (scheme == s.scheme) {
                    return false
                }
            }
            excludedSchemes?.let { list ->
                list.forEach {
                    if (scheme == it) {
                        return false
                    }
                }

            }
            try {
                val intent = Intent.parseUri(uriToString, Intent.URI_INTENT_SCHEME)
                // Opened only as a browser opens a link: a browsable activity, no named component or selector.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                val resolveActivity = intent.resolveActivity(activity.packageManager)
                if (resolveActivity != null) {
                    activity.startActivity(intent)
                    return true
                } else {
                    // With no resolving activity, the intent's package opens its store listing
                    // first; browser_fallback_url is loaded into the view only when there is no
                    // package.
                    intent.getPackage()?.let { packageName ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                        return true
                    }
                    intent.getStringExtra("browser_fallback_url")?.let { fallbackUrl ->
                        view?.loadUrl(fallbackUrl)
                        return true
                    }

                }
            } catch (e: ActivityNotFoundException) {

            } catch (e: URISyntaxException) {

            }

            // Also reached when parsing or starting fails, or when nothing resolves and neither
            // fallback exists, so such URLs are consumed without being loaded.
            return true
        }

        return false
    }

}
