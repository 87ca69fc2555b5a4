package com.renrito.webview.base

/**
 * Supplies the tag a JavaScript interface is registered under.
 */
interface TagSource {
    fun getTag(): String
}
