/*
 * Declares an empty generic base class for handlers, typed by payload.
 */
package app.link.handler

abstract class BaseLinkHandler<T>
