package app.link.legacy.annotation

import app.link.action.LinkType
import java.lang.annotation.Inherited

/**
 * The link types a LinkHandler handles, read by reflection in MenuLinkHandler. Inherited, so a
 * subclass of an annotated handler is registered under the same types.
 */
@Inherited
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class HandlerType(vararg val value: LinkType)
