package app.link.legacy.annotation

import app.link.action.LinkTarget
import java.lang.annotation.Inherited

/**
 * The entries a LinkHandler is registered under by name, read by reflection in NameLinkHandler.
 * Inherited, so a subclass of an annotated handler is registered under the same names.
 */
@Inherited
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class HandlerName(vararg val value: LinkTarget)
