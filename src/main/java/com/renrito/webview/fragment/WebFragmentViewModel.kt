/*
 * Holds the state and behaviour of a web view fragment: the page url and post data, the
 * swipe-refresh and progress flags bound through data binding, and the load state. Back presses go
 * through dispatchBack, which asks the page's back script first, then the WebView history when
 * webBackEnabled is set, and finally pops the parent fragment back stack or runs a fallback. A
 * true visibility is buffered in pendingNotify and pushed to visibilityLiveData only while the
 * fragment is RESUMED, either at once or from onFragmentResume. initProgressView inflates the
 * progress stub and binds progressVisible to the inflated view.
 */
package com.renrito.webview.fragment

import android.content.DialogInterface
import android.net.Uri
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ViewStubProxy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrito.android.data.CommonData
import com.renrito.android.dialog.AlertDialogFragment
import com.renrito.webview.R
import com.renrito.webview.WebActivityViewModel
import com.renrito.webview.base.CommonLifecycleInterface
import com.renrito.webview.base.CommonWebView

class WebFragmentViewModel : ViewModel(), CommonLifecycleInterface {

    val pageUrl = MutableLiveData<String>()

    var postData: ByteArray? = null

    var formResubmissionDialogEnabled = true

    /**
     * True while a became-visible event waits for the fragment to reach RESUMED; it is cleared as
     * soon as the event is delivered.
     */
    private var pendingNotify = false

    private var pendingResult: Boolean? = null          // 임시로 visible 변경 상태 저장하는 곳

    val visibilityLiveData = MutableLiveData(pendingNotify) // visible 하게 된 경우의 이벤트 처리를 위한 데이터

    val swipeRefreshEnabled = ObservableBoolean(true)
    val refreshState = ObservableBoolean(false)
    /**
     * Holds a color resource id, not a resolved color value.
     */
    val themeColors = intArrayOf(R.color.app_theme_color)
    val progressVisible = ObservableBoolean(false)
    /**
     * Kept so that a later initProgressView can unregister the previous listener before it adds a
     * new one.
     */
    private var progressCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * While false, back presses never walk the WebView history and go straight to the fragment
     * back stack.
     */
    var webBackEnabled = false

    val loadState = MutableLiveData(LoadState.None)

    enum class LoadState {
        None,
        Started,
        Finished
    }

    /**
     * notifyChange makes observers fire even when the value is unchanged, since set notifies only
     * on an actual change.
     */
    fun setRefreshState(enabled: Boolean){
        refreshState.set(enabled)
        refreshState.notifyChange()
    }

    /**
     * It passes no fallback, so when the parent back stack has one entry or none, that stack is
     * popped anyway.
     */
    inner class BackPressCallback(
        private val webViewFragment: WebViewFragment,
        private val commonWebView: CommonWebView,
        enabled: Boolean) :
        OnBackPressedCallback(enabled) {

        override fun handleOnBackPressed() {
            dispatchBack(webViewFragment, commonWebView, null)
        }
    }

    fun handleUrlOverride(
        fragment: Fragment,
        view: WebView?,
        uri: Uri?
    ): Boolean {

        // Returns true only when a handler of a CommonWebView claims the URL. A detached fragment,
        // a null uri or a plain WebView gives false.
        getHostActivity(fragment)?.let { activity ->
            uri?.let {
                val webView = view as? CommonWebView
                webView?.urlOverrideHandlers?.forEach {
                    // The first handler that claims the URL wins, and later handlers are not asked.
                    if (it.handleUrl(activity, fragment, view, uri)) {
                        return true
                    }
                }
            }
        }

        return false
    }


    /** 가장 상단에 있는 곳은 call 하는 쪽에서 처리한다. */
    fun dispatchBack(
        webViewFragment: WebViewFragment,
        commonWebView: CommonWebView,
        fallback: (() -> Unit)?
    ) {

        // When the page's interface provides a back script, the page decides first: a result of
        // exactly "true" means it handled the back, and anything else falls through to the history
        // and then to the back stack.
        commonWebView.wmpJavascriptInterface?.backScript?.let {
            commonWebView.evaluateJavascript(it) { result ->
                if ("true" != result) {
                    when {
                        tryGoBack(commonWebView).not() -> popFragmentBackStack(webViewFragment, fallback)
                    }
                }
            }
            // Returns at once because the script result arrives asynchronously, and the code below
            // must not run as well.
            return
        }

        // canGoBack is true only when history navigation was both allowed and actually performed.
        val canGoBack = when {
            webBackEnabled.not() -> false
            else -> commonWebView.canGoBack().also {
                when {
                    it -> commonWebView.goBack()
                }
            }
        }

        when {
            canGoBack.not() -> popFragmentBackStack(webViewFragment, fallback)
        }
    }

    /**
     * Delivers a visibility event that arrived while the fragment was not resumed, then clears it
     * so it fires only once.
     */
    override fun onFragmentResume() {
        when {
            pendingNotify -> {
                visibilityLiveData.value = pendingNotify
                pendingNotify = false
            }
        }
    }

    /**
     * Only true is ever posted; false is stored but never delivered. For example, becoming visible
     * while STARTED sets pendingNotify to true, and the next onFragmentResume posts true.
     */
    fun onVisibilityChanged(fragment: Fragment, isVisible: Boolean) {
        pendingNotify = isVisible

        // A stored pendingResult cancels this notification and is consumed.
        pendingResult?.let {
            pendingNotify = false
            pendingResult = null
        }

        when (fragment.lifecycle.currentState) {
            Lifecycle.State.RESUMED -> {
                when {
                    pendingNotify -> {
                        visibilityLiveData.value = pendingNotify
                        pendingNotify = false
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * requireActivity throws when the fragment is not attached; the exception becomes null so
     * callers skip their work.
     */
    fun getHostActivity(fragment: Fragment): FragmentActivity? {
        return try {
            fragment.requireActivity()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null data or a null active flag leaves swipeRefreshEnabled unchanged.
     */
    fun applySwipeRefreshState(data: CommonData?) {
        data?.let {
            it.active?.let {
                swipeRefreshEnabled.set(it)
            }
        }
    }


    /**
     * The activity's progress layout id, when set, replaces the stub layout before inflating. Later
     * progressVisible changes then drive the inflated view's visibility, and only the latest one's.
     */
    fun initProgressView(fragment: Fragment, wmpProgress: ViewStubProxy) {
        getHostActivity(fragment)?.let { activity ->
            val activityVm: WebActivityViewModel by activity.viewModels()

            // The layout has to be set before inflate, because inflation replaces the stub.
            activityVm.getProgressLayoutId()?.let { layoutId ->
                wmpProgress.viewStub?.setLayoutResource(layoutId)
            }

            // Seeds progressVisible from the inflated view so that the flag matches what is shown.
            wmpProgress.viewStub?.inflate()?.let { view ->
                progressVisible.set(view.isVisible)
                progressCallback?.let { progressVisible.removeOnPropertyChangedCallback(it) }
                progressCallback = object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                        // Senders that are not ObservableBoolean are ignored.
                        when (val observableBoolean = sender as? ObservableBoolean) {
                            null -> Unit
                            else -> view.isVisible = observableBoolean.get()
                        }
                    }
                }.also { progressVisible.addOnPropertyChangedCallback(it) }
            }
        }
    }

    override fun onActivityCreate(activity: FragmentActivity) {
        super.onActivityCreate(activity)
    }

    override fun onActivityDestroy(activity: FragmentActivity) {
        super.onActivityDestroy(activity)
    }

    override fun onFragmentCreate(fragment: Fragment) {
        super.onFragmentCreate(fragment)
    }

    override fun onFragmentDestroy() {
    }

    /**
     * Returns true only when it went back in history; false when back navigation is disabled or
     * there is no history, so the caller pops the fragment instead.
     */
    private fun tryGoBack(webView: CommonWebView) : Boolean {
        return when {
            webBackEnabled.not() -> false
            else -> webView.canGoBack().also {
                when {
                    it -> webView.goBack()
                }
            }
        }
    }

    /**
     * With more than one back stack entry it pops. With one entry or none it runs the fallback if
     * there is one, otherwise it pops. For example, one entry plus a fallback runs the fallback
     * and leaves the stack as it is. Any exception, such as from a fragment with no manager, is
     * swallowed.
     */
    private fun popFragmentBackStack(fragment: Fragment, fallback: (() -> Unit)?) {
        try {
            val fm = fragment.parentFragmentManager
            when {
                (fm.backStackEntryCount > 1) -> fm.popBackStack()
                else -> fallback?.invoke() ?: fm.popBackStack()
            }
        } catch (e: Exception) {
            // pass
        }
    }

    /**
     * The message is set only when it is non-null, while positiveButton and negativeButton are
     * called even with null listeners, leaving their other parameters at the defaults.
     */
    fun buildAlertDialog(
        message: String?,
        positive: DialogInterface.OnClickListener? = null,
        negative: DialogInterface.OnClickListener? = null,
        cancelListener: DialogInterface.OnCancelListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null ) : AlertDialogFragment {

        return AlertDialogFragment.AlertBuilder().apply {
            message?.let {
                setMessage(it)
            }

            positiveButton(listener = positive)
            negativeButton(listener = negative)

            setCancelListener(cancelListener)
            setDismissListener(dismissListener)

        }.create()
    }

    enum class SlideDirection {
        None,
        LeftToRight,
        BottomToTop
    }
}
