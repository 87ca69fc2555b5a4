/*
 * Handles menu-type links by opening the main tab through the shared action's menu callback.
 */
package app.link.legacy

import android.content.Context
import app.link.DeepLinkHolder
import app.link.action.LinkTarget
import app.link.action.LinkType
import app.link.legacy.annotation.HandlerType
import app.link.model.LinkData

@HandlerType(LinkType.MenuType)
abstract class MainTabLinkHandler : LinkHandler() {
    abstract class MainTabCallback {
        abstract fun open(context: Context, isReload: Boolean, redirectUrl: String?)
    }

    override fun handle(context: Context, link: LinkData) {
        // Acts only when value equals "1000"; any other value is ignored.
        if (link.value == LinkTarget.Main.value) {
            // Fails silently when no action or callback is set. It passes isReload false and the
            // optional redirect URL.
            DeepLinkHolder.action?.menuCallback?.open(context, false, link.option?.redirectUrl)
        }
    }
}
