/*
 * Base class for pluggable URL handlers. Equality and hash use only the concrete class name, so
 * two instances of one handler class count as duplicates in sets or lists.
 */
package com.renrito.webview.base

import android.net.Uri
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

abstract class UrlOverrideHandler {
    abstract fun handleUrl(
        activity: ComponentActivity,
        fragment: Fragment?,
        view: WebView?,
        uri: Uri?,
    ): Boolean

    override fun equals(other: Any?): Boolean = if (other == null) {
        super.equals(other)
    } else {
        other::class.java.name == this::class.java.name
    }

    override fun hashCode(): Int {
        return this::class.java.name.hashCode()
    }
}
