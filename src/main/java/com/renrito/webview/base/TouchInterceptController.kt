/*
 * Finds a WebView's scrolling ancestors and toggles whether they may intercept touches, so a
 * WebView nested in a pager or nested-scrolling view keeps its gestures.
 */
package com.renrito.webview.base

import android.annotation.SuppressLint
import android.view.ViewParent
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.viewpager.widget.ViewPager

@SuppressLint("RestrictedApi")
class TouchInterceptController {
    private val scrollParents = ArrayList<ViewParent>()

    fun collectScrollParents(webView: WebView) {
        // The list is rebuilt on each call, so call this again after the WebView is re-parented.
        scrollParents.clear()
        var parent = webView.parent
        while (parent != null) {
            if (parent is ViewPager || parent is NestedScrollingChild)
                scrollParents.add(parent)

            parent = parent.parent
        }
    }

    /**
     * This acts only on parents found by the last collectScrollParents call.
     */
    fun requestDisallowIntercept(disallowIntercept: Boolean) {
        scrollParents.forEach {
            it.requestDisallowInterceptTouchEvent(disallowIntercept)
        }
    }
}
