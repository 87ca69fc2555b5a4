/*
 * Reports page loading to the fragment's view models and to listeners registered on a
 * CommonWebView, and lets the fragment view model decide which URLs the app handles itself. Page
 * start sets the load state to Started. Page finish sets it to Finished, refreshes navigation and
 * notifies the activity view model. Load errors go to the listeners and also notify the activity
 * view model. Form resubmission can be turned into a confirmation dialog.
 */
package com.renrito.webview.base

import com.renrito.webview.R

import android.net.Uri
import android.os.Build
import android.os.Message
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.log.LogUtil
import com.renrito.android.view.navigation.WebNavigationViewModel
import com.renrito.webview.WebActivityViewModel
import com.renrito.webview.fragment.WebFragmentViewModel

class CommonWebViewClient(
    private val activity: ComponentActivity,
    private val fragment: Fragment,
) : WebViewClient(),
    CommonLifecycleInterface {

    /**
     * Scoped to the constructor activity, which must be the fragment's host for both to share
     * state.
     */
    private val activityViewModel: WebActivityViewModel by activity
        .viewModels()
    private val webViewModel: WebFragmentViewModel by fragment.viewModels()
    private val navigationViewModel: WebNavigationViewModel by fragment.viewModels()

    override fun onFragmentDestroy() {}

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        // With the dialog disabled, the WebView's default handling decides.
        if (!webViewModel.formResubmissionDialogEnabled) {
            super.onFormResubmission(view, dontResend, resend)
        } else if (fragment.isAdded)
            // The positive button sends resend; the negative button and dismissal both send
            // dontResend and end the refresh state.
            webViewModel.buildAlertDialog(
                fragment.activity?.resources?.getString(R.string.form_resubmission_message),
                MessageOnClickListener(resend),
                { _, _ ->
                    if (dontResend != null) dontResend.sendToTarget()
                    webViewModel.setRefreshState(false)
                },
                { _ ->
                    if (dontResend != null) dontResend.sendToTarget()
                    webViewModel.setRefreshState(false)
                })
                .show(fragment.childFragmentManager, "WebFormDialogTag")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        LogUtil.debug(CommonWebView.TAG, "onPageFinished : $url")

        super.onPageFinished(view, url)
        (view as? CommonWebView)?.pageListeners?.forEach {
            it.onPageFinished(view, url)
        }
        view?.run {
            navigationViewModel.updateNavigation(this)
        }
        webViewModel.loadState.value = WebFragmentViewModel.LoadState.Finished
        // Skipped when the fragment is detached, since its activity is then null.
        fragment.activity?.let { activityViewModel.notifyPageLoaded(it, view) }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogUtil.debug(CommonWebView.TAG, "onPageStarted : $url")

        super.onPageStarted(view, url, favicon)
        (view as? CommonWebView)?.pageListeners?.forEach {
            it.onPageStarted(view, url, favicon)
        }
        webViewModel.loadState.value = WebFragmentViewModel.LoadState.Started
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        // Calling super lets the platform pass main-frame errors to the older overload below,
        // where listeners are notified.
        super.onReceivedError(view, request, error)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        LogUtil.debug(CommonWebView.TAG, "shouldOverrideUrlLoading : ${request?.url}")
        // True means the app handled the URL and the WebView will not load it.
        return webViewModel.handleUrlOverride(fragment, view, request?.url)
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        LogUtil.debug(CommonWebView.TAG, "onReceivedError : $errorCode")

        (view as? CommonWebView)?.pageListeners?.forEach {
            it.onReceivedError(view, errorCode, description, failingUrl)
        }

        // requireActivity throws if the fragment is detached, unlike onPageFinished, which checks
        // first.
        activityViewModel.notifyPageLoaded(fragment.requireActivity(), view)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtil.debug(CommonWebView.TAG, "shouldOverrideUrlLoading : $url")

        try {
            // Uri.parse throws on a null url; the catch turns that, and any exception from the
            // handler, into false.
            val uri = Uri.parse(url)
            if (uri != null && webViewModel.handleUrlOverride(fragment, view, uri)) {
                return true
            }
        } catch (exception: Exception) {
            // a url that cannot be handled is left to the WebView
        }

        // False lets the WebView load the URL itself.
        return false
    }

    override fun onFragmentResume() {}
}
