/*
 * Supplies a WebViewConfig to its callers through a single getter.
 */
package com.renrito.webview

interface WebConfigProvider {
    fun getConfig(): WebViewConfig
}
