/*
 * Dispatches a LinkData to the handler registered for its integer type.
 */
package app.link.handler

import android.content.Context
import androidx.fragment.app.Fragment
import app.link.legacy.FragmentLinkHandler
import app.link.legacy.LinkHandler
import app.link.legacy.annotation.HandlerType
import app.link.model.LinkData

class MenuLinkHandler : BaseLinkHandler<LinkData>() {
    /**
     * Built on first dispatch by reading each handler's HandlerType annotations. Every LinkType
     * listed there stores that handler under its key. For example, a class carrying
     * HandlerType(LinkType.MenuType) is stored under key 0x07. If two handlers list the same type,
     * the one later in `handlers` wins.
     */
    private val handlersByKey: Map<Int?, LinkHandler?> by lazy {
        mutableMapOf<Int?, LinkHandler?>().apply {
            LinkHandlerRegistry.handlers.forEach { handler ->
                ArrayList<HandlerType>().apply {
                    handler.javaClass.annotations.forEach { annotation ->
                        if (annotation is HandlerType) {
                            add(annotation)
                        }
                    }
                }.forEach { handlerType ->
                    handlerType.value.forEach { linkType ->
                        put(linkType.key, handler)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no entry matches link.type, including a null type with no null key.
     */
    fun handle(context: Context, fragment: Fragment?, link: LinkData) {
        if (handlersByKey.containsKey(link.type)) {
            handlersByKey[link.type]?.let {
                // Fragment-aware handlers receive the caller's fragment. Other handlers get only
                // the context and the link.
                if (it is FragmentLinkHandler) {
                    it.handleWithFragment(context, fragment, link)
                } else {
                    it.handle(context, link)
                }
            }
        }
    }

    /**
     * Throws on a null or a non-LinkData argument, because the cast is unchecked.
     */
    fun handle(context: Context, fragment: Fragment?, link: Any?) {
        handle(context, fragment, link as LinkData)
    }
}
