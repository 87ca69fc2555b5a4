package com.renrito.webview.base

/**
 * Supplies an optional tag; it may be null.
 */
interface TagSource {
    val tag: String?
}
