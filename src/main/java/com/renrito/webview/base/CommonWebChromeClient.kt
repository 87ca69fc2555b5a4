/*
 * Routes a fragment-hosted WebView's browser events into the app. File choosing goes to a
 * ChromeFileChooser and fullscreen video to a helper. JavaScript alert and confirm prompts become
 * dialogs on the fragment's child fragment manager. Load progress updates the fragment view model,
 * and opening or closing windows goes to the activity view model. It binds to the fragment and
 * activity lifecycles when built, so that destroying the fragment cancels the chooser and any
 * pending prompt.
 */
package com.renrito.webview.base

import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.renrito.webview.WebActivityViewModel
import com.renrito.webview.filechooser.ChromeFileChooser
import com.renrito.webview.fragment.WebFragmentViewModel

class CommonWebChromeClient(
    private val activity: FragmentActivity,
    private val fragment: Fragment,
) : WebChromeClient(), CommonLifecycleInterface {

    companion object {
        private val TAG = CommonWebChromeClient::class.java.simpleName
    }

    /**
     * requireActivity throws if the fragment is not attached, so the client must be created after
     * attachment.
     */
    init {
        bindFragmentLifecycle(fragment)
        bindActivityLifecycle(fragment.requireActivity())
    }

    private val webViewModel: WebFragmentViewModel by fragment.viewModels()

    /**
     * This is scoped to the fragment's activity rather than the constructor's activity; both are
     * resolved lazily on first use.
     */
    private val activityViewModel: WebActivityViewModel by fragment.requireActivity()
        .viewModels()

    private val fullscreenVideoHelper by lazy { FullscreenVideoHelper(activity) }
    /**
     * onFragmentDestroy reads this, so the chooser is created at that point if it was never used.
     */
    internal val fileChooser by lazy { ChromeFileChooser(activity, fragment) }
    /**
     * Only the latest prompt's result is kept; cancelling it on destroy keeps the page's script
     * from waiting on a dialog that is gone.
     */
    private var pendingJsResult: JsResult? = null

    override fun onFragmentDestroy() {
        fileChooser.cancel()
        pendingJsResult?.cancel()
    }

    override fun onFragmentResume() {}

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Returning false leaves console messages to the default handling.
        return false
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean =
        fileChooser.onShowFileChooser(filePathCallback, fileChooserParams)

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        fullscreenVideoHelper.enterFullscreen(view, callback)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        fullscreenVideoHelper.exitFullscreen()
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // For example, progress 91 hides the spinner and ends the refresh, while 90 leaves both as
        // they are.
        if (newProgress > 90) {
            webViewModel.progressVisible.apply {
                if (get())
                    set(false)
            }

            // notifyChange is called explicitly so that observers hear of it even when the value
            // was already false.
            webViewModel.refreshState
                .apply { set(false) }
                .notifyChange()
        }
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?,
    ): Boolean {
        pendingJsResult = result

        // A detached fragment cannot show a dialog, so the result is cancelled at once to release
        // the script.
        if (fragment.isAdded) {
            webViewModel.buildAlertDialog(message, JsConfirmOnClickListener(result),
                dismissListener = JsCancelOnDismissListener(result)
            ).show(fragment.childFragmentManager, "TAG_WEB_DIALOG")
        } else result?.cancel()

        // Returning true tells the WebView that the app owns this prompt.
        return true
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?,
    ): Boolean {
        pendingJsResult = result

        if (fragment.isAdded) {
            webViewModel.buildAlertDialog(message, JsConfirmOnClickListener(result),
                JsCancelOnClickListener(result), dismissListener = JsCancelOnDismissListener(result))
                .apply {
                    // Unlike the alert, the confirm dialog cannot be dismissed by the back button,
                    // so the user must pick a button.
                    isCancelable = false
                }.show(fragment.childFragmentManager, "TAG_WEB_DIALOG")
        } else result?.cancel()

        return true
    }

    override fun onCloseWindow(view: WebView?) {
        super.onCloseWindow(view)
        activityViewModel.run {
            closeWindow(fragment, view)
        }
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?,
    ): Boolean {
        // A null view gives false, so no new window is created.
        return if (view == null)
            false
         else activityViewModel.openNewWindow(fragment, resultMsg)
    }
}
