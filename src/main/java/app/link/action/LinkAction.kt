/*
 * Declares the three nullable callbacks that link handlers invoke. MainTabLinkHandler reads
 * menuCallback through DeepLinkHolder.action.
 */
package app.link.action

import android.content.Context
import app.link.legacy.MainTabLinkHandler

abstract class LinkAction {
    abstract val urlCallback: UrlCallback?

    abstract val menuCallback: MainTabLinkHandler.MainTabCallback?

    abstract val domainCallback: DomainCallback?

    interface UrlCallback {
        fun open(context: Context, url: String?)
    }

    interface DomainCallback {
        fun open(context: Context, url: String?)
        fun onDomainCheck(context: Context, result: Boolean)
    }
}
