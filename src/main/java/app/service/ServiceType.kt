/*
 * Enumerates five service types; ordinals follow the declaration order.
 */
package app.service

enum class ServiceType {
    RENRITO, WFRESH, WHOMES, WTOUR, UNION;
}
