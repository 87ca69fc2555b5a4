/*
 * Holds the click handlers and visibility state for a web navigation bar. bind creates close, back
 * and forward handlers around the activity and WebView, and sets visibility from CommonData.
 * updateNavigation must be called whenever the WebView's history may have changed, because nothing
 * else refreshes canGoBack and canGoForward. Until bind runs, all three listener getters return
 * null.
 */
package com.renrito.android.view.navigation

import android.view.View
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrito.android.data.CommonData

class WebNavigationViewModel : ViewModel() {
    fun getCloseListener(): View.OnClickListener? {
        return closeListener
    }

    fun getBackListener(): View.OnClickListener? {
        return backListener
    }

    fun getForwardListener(): View.OnClickListener? {
        return forwardListener
    }

    fun getVisible(): MutableLiveData<Boolean> {
        return visible
    }

    fun getCanGoBack(): MutableLiveData<Boolean> {
        return canGoBack
    }

    fun getCanGoForward(): MutableLiveData<Boolean> {
        return canGoForward
    }

    private var closeListener: View.OnClickListener? = null
    private var backListener: View.OnClickListener? = null
    private var forwardListener: View.OnClickListener? = null
    private val visible: MutableLiveData<Boolean> = MutableLiveData(false)
    private val canGoBack: MutableLiveData<Boolean> = MutableLiveData(false)
    private val canGoForward: MutableLiveData<Boolean> = MutableLiveData(false)
    fun bind(activity: ComponentActivity, webView: WebView, common: CommonData?) {
        closeListener = WebNavigationClickListener(0, activity)
        backListener = WebNavigationClickListener(1, webView)
        forwardListener = WebNavigationClickListener(2, webView)
        // With null data, visible keeps its previous value, which is false on first use.
        if (common != null) {
            visible.setValue(common.active)
        }
    }

    fun updateNavigation(webView: WebView) {
        canGoBack.setValue(webView.canGoBack())
        canGoForward.setValue(webView.canGoForward())
    }


    /**
     * The action code picks both the behaviour and the expected target type: 0 finishes a
     * ComponentActivity, and 1 and 2 step a WebView back or forward. A mismatched target throws
     * ClassCastException on click.
     */
    private class WebNavigationClickListener(
            private val action: Int,
            private val target: Any
    ) :
            View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> (target as ComponentActivity).finish()
                // Checks again at click time, since the observed flags only change when
                // updateNavigation is called.
                1 -> if ((target as WebView).canGoBack()) {
                    target.goBack()
                }
                2 -> if ((target as WebView).canGoForward()) {
                    target.goForward()
                }
            }
        }
    }
}
