/*
 * Builds a lazy map from names in HandlerName annotations to their handlers.
 */
package app.link.handler

import app.link.legacy.LinkHandler
import app.link.legacy.annotation.HandlerName

class NameLinkHandler : BaseLinkHandler<Any?>() {
    private val handlersByName: Map<String?, LinkHandler?> by lazy {
        mutableMapOf<String?, LinkHandler?>().apply {
            LinkHandlerRegistry.handlers.forEach { handler ->
                ArrayList<HandlerName>().apply {
                    handler.javaClass.annotations.forEach { annotation ->
                        if (annotation is HandlerName) {
                            add(annotation)
                        }
                    }
                }.forEach { handlerName ->
                    handlerName.value.forEach {
                        // Keys use each annotated entry's `name`, and a duplicate name keeps the
                        // last handler.
                        put(it.name, handler)
                    }
                }
            }
        }
    }
}
