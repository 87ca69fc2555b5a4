/*
 * Base contract for acting on a parsed link within a Context.
 */
package app.link.legacy

import android.content.Context
import app.link.model.LinkData

abstract class LinkHandler {
    abstract fun handle(context: Context, link: LinkData)
}
