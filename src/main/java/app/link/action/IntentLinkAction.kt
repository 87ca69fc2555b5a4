/*
 * Turns an Activity's incoming intent URI into a LinkData and handles it in two steps. The
 * subclass's handleLink runs first, and then LinkHandlerRegistry's menu handler dispatches the
 * link by its type. The URI is cleared afterwards, so the same intent is not handled twice.
 */
package app.link.action

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.link.LinkParser
import app.link.handler.LinkHandlerRegistry
import app.link.model.LinkData

abstract class IntentLinkAction {
    abstract fun handleLink(message: String?, link: LinkData)

    /**
     * Returns true only when the intent carries a URI and the parser produces a non-null link. A
     * null intent, a missing URI or a null parse result all return false and change nothing.
     */
    fun handleIntent(activity: FragmentActivity, intent: Intent?): Boolean {
        var result = false
        if (intent != null) {
            intent.data?.let { uri ->
                LinkParser.getInstance().parse(activity, uri.toString())?.let { link ->
                    handleLink(null, link)
                    LinkHandlerRegistry.linkHandler.handle(activity, null, link)

                    // Clearing the data stops a later call with the same intent, such as on
                    // recreation, from replaying the link.
                    intent.data = null
                    result = true
                }
            }
        }
        return result
    }
}
