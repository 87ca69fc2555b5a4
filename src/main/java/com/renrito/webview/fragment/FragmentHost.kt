/*
 * Defines what a fragment host provides: a fragment manager and an optional container id.
 */
package com.renrito.webview.fragment

import androidx.fragment.app.FragmentManager

interface FragmentHost {
    fun getWebFragmentManager(): FragmentManager
    fun getContainerId(): Int?
}
