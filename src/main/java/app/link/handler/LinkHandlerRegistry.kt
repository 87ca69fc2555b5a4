/*
 * Holds the handler list and the lazily built dispatchers, which are created once under
 * synchronization. MenuLinkHandler and NameLinkHandler build their lookup maps from `handlers`.
 */
package app.link.handler

import app.link.legacy.LinkHandler
import app.link.legacy.MainTabLinkHandler

object LinkHandlerRegistry {
    val handlerArray = arrayOf<MainTabLinkHandler>(
            object : MainTabLinkHandler() {}
    )
    /**
     * Copies handlerArray once on first access, so later changes to the array's slots are not
     * seen.
     */
    val handlers: List<LinkHandler> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        listOf(*handlerArray)
    }
    val linkHandler: MenuLinkHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MenuLinkHandler()
    }
    val nameHandler: NameLinkHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NameLinkHandler()
    }
}
