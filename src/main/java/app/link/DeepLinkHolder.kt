/*
 * Holds the shared LinkAction that link handlers read its callbacks from.
 */
package app.link

import app.link.action.LinkAction

object DeepLinkHolder {
    var action: LinkAction? = null
}
