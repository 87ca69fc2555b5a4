/*
 * Links a web-hosting activity and its fragments to an optional configuration from the
 * Application, read once when the view model is built, and passes its providers and callbacks on.
 * Web pages are stacked as fragments whose tag and back-stack entry name are both "WebFragment_n",
 * where n is the stack depth when added; that naming lets back-stack listeners, findWebFragment
 * and closeWindow find them again. JSON describing the UI is parsed with Gson into WebUIData and
 * applied to title, navigation and swipe-refresh view models scoped to a fragment. Broadcasts on
 * configured actions set updateLiveData to true.
 */
package com.renrito.webview

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.renrito.android.data.WebUIData
import com.renrito.android.view.TitleCallbacks
import com.renrito.android.view.navigation.WebNavigationViewModel
import com.renrito.android.view.title.TitleViewModel
import com.renrito.webview.base.CommonLifecycleInterface
import com.renrito.webview.base.TagSource
import com.renrito.webview.base.UrlOverrideHandler
import com.renrito.webview.intent.IntentSchemeHandler
import com.renrito.webview.fragment.FragmentHost
import com.renrito.webview.fragment.WebFragmentViewModel
import com.renrito.webview.fragment.WebViewFragment
import java.io.File

/**
 * WebView를 포함하는 Activity의 ViewModel
 */
internal class WebActivityViewModel(application: Application) : AndroidViewModel(application),
    CommonLifecycleInterface, TitleCallbacks {
    /**
     * Kept on each observed fragment manager; on every back-stack change it sets the lifecycle
     * caps of all fragments in that stack, and it calls onEmpty when the stack becomes empty.
     */
    private inner class BackStackListener(
        private val fragmentManager: FragmentManager,
        private val onEmpty: (() -> Unit)?
    ) : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // onEmpty runs before the transaction is built; with an empty stack the loop is
            // skipped and an empty transaction is committed.
            if (fragmentManager.backStackEntryCount == 0) {
                onEmpty?.invoke()
            }
            val fragmentTransaction = fragmentManager.beginTransaction()
            val backStackCount = fragmentManager.backStackEntryCount
            if (backStackCount > 0) {
                var index = 0
                while (true) {
                    // Looking up by entry name works because addWebFragment uses the same string
                    // as both the fragment tag and the back-stack name.
                    val fragment = fragmentManager.findFragmentByTag(
                        fragmentManager.getBackStackEntryAt(index).name
                    )
                    if (fragment != null) {
                        // only the top-most fragment of the back stack stays resumed
                        fragmentTransaction.setMaxLifecycle(
                            fragment,
                            if (index == fragmentManager.backStackEntryCount - 1) {
                                Lifecycle.State.RESUMED
                            } else {
                                Lifecycle.State.STARTED
                            }
                        )
                    }
                    // Visits indices 0 to count-1; with three entries, indices 0 and 1 are capped
                    // at STARTED and index 2 is RESUMED.
                    if (++index >= backStackCount) break
                }
            }
            try {
                // Allowing state loss lets the caps be applied even after the host has saved its
                // state.
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Null when the Application does not implement WebConfigProvider; every config-backed getter
     * then returns null, and no update receiver is registered.
     */
    private val configProvider: WebConfigProvider? = getApplication<Application>() as? WebConfigProvider

    private val webConfig: WebViewConfig? = configProvider?.getConfig()

    /**
     * Registered only when a url list exists, with each entry added as an action. The receiver is
     * unregistered in onActivityDestroy, unless the activity is only being recreated.
     */
    private val webUpdateReceiver = webConfig?.getUpdateActions()?.let {
        val broadcastReceiver = WebUpdateBroadcastReceiver()
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(broadcastReceiver,
            IntentFilter().also { intentFilter -> it.forEach { intentFilter.addAction(it) } })
        broadcastReceiver
    }

    /**
     * Starts false; only the update receiver sets it, always to true, and nothing here resets it.
     */
    val updateLiveData = MutableLiveData(false)

    /**
     * Holds the history-back flag of the fragment most recently added through addWebFragment.
     */
    val historyBackLiveData = MutableLiveData(true)

    val naviChange: View.OnClickListener? = null

    /**
     * Replaced only when parseWebUi parses successfully; a failed parse keeps the previous value.
     */
    var webUiData: WebUIData? = null
        private set

    var openUiData: WebUIData? = null
        private set

    private fun findParentFragmentManager(fragment: Fragment): FragmentManager? {
        // Checked in order: the parent fragment's host, the fragment as host, then the activity as
        // host; the first manager found wins.
        return (fragment.parentFragment as? FragmentHost)?.getWebFragmentManager() ?: (fragment as? FragmentHost)?.getWebFragmentManager()
        ?: (fragment.activity as? FragmentHost)?.getWebFragmentManager()
    }

    fun applyWebUiJson(webUiJson: String, fragment: Fragment) {
        try {
            // If the JSON fails to parse, nothing is applied.
            applyWebUi(Gson().fromJson(webUiJson, WebUIData::class.java), fragment)
        } catch (e: Exception) {

        }
    }

    override fun onActivityCreate(activity: FragmentActivity) {
        super.onActivityCreate(activity)
        // The activity's own stack gets a listener that finishes the activity, so popping the last
        // web fragment closes the screen.
        activity.supportFragmentManager.addOnBackStackChangedListener(
            BackStackListener(activity.supportFragmentManager) {
                activity.finish()
            }
        )
    }

    override fun onActivityDestroy(activity: FragmentActivity) {
        super.onActivityDestroy(activity)
        // The view model outlives a configuration change, so the receiver stays registered while
        // the activity is only being recreated.
        webUpdateReceiver?.takeUnless { activity.isChangingConfigurations }?.also {
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(it)
        }
    }

    override fun onFragmentCreate(fragment: Fragment) {
        super.onFragmentCreate(fragment)
        // Each created fragment adds another listener, with no empty callback, to the manager
        // found for it.
        findParentFragmentManager(fragment)?.also { fragmentManager ->
            fragmentManager.addOnBackStackChangedListener(
                BackStackListener(
                    fragmentManager,
                    null
                )
            )
        }
    }

    override fun onFragmentResume() {

    }

    override fun onFragmentDestroy() {

    }

    override fun attachTitle(activity: FragmentActivity, fragment: Fragment?) {
        webConfig?.getTitleCallbacks()?.attachTitle(activity, fragment)
    }

    override fun detachTitle(activity: FragmentActivity, fragment: Fragment?) {
        webConfig?.getTitleCallbacks()?.detachTitle(activity, fragment)
    }

    fun addWebFragment(
        fragmentManager: FragmentManager,
        addFragment: Fragment,
        bundle: Bundle?,
        containerId: Int,
        url: String?
    ): Boolean {
        return try {
            (addFragment.arguments ?: Bundle()).apply {
                putString("IntentNameWebUrl", url)
                putString("IntentNameWebTitle", bundle?.getString("IntentNameWebTitle"))
                putString("IntentNameWebUiInfo", bundle?.getString("IntentNameWebUiInfo"))
                putBundle("IntentNameWebPostData", bundle?.getBundle("IntentNameWebPostData"))
                // Form resubmission and history back both default to true when the source bundle
                // is null or lacks the key.
                putBoolean("IntentNameWebFormResubmission", bundle?.getBoolean("IntentNameWebFormResubmission", true) ?: true)
                (bundle?.getBoolean("IntentNameEnableHistoryBack", true) ?: true).also {
                    historyBackLiveData.value = it
                    putBoolean("IntentNameEnableHistoryBack", it)
                }
            }.also { addFragment.arguments = it }
            // Tag and name use the count before the add; with two entries the new fragment becomes
            // WebFragment_2, the top entry that findWebFragment will look up.
            fragmentManager.beginTransaction()
                .add(containerId, addFragment, "WebFragment_${fragmentManager.backStackEntryCount}")
                .addToBackStack("WebFragment_${fragmentManager.backStackEntryCount}")
                .commitAllowingStateLoss()
            // True only means the transaction was scheduled; the commit itself runs later.
            true
        } catch (e: Exception) {
            false
        }
    }

    fun getInterfaceSetProvider(): ((WebView, Fragment) -> Set<TagSource>)? {
        return webConfig?.getInterfaceSetProvider()
    }

    fun getPluginSetProvider(): ((WebView, Fragment) -> Set<UrlOverrideHandler>)? {
        return webConfig?.getPluginSetProvider()
    }

    fun getDefaultUrlOverrideHandlers(): Set<UrlOverrideHandler> {
        // A new set on every call, holding only the intent-scheme handler with the configured
        // excluded schemes, or null when none are configured.
        return mutableSetOf<UrlOverrideHandler>().also { set ->
            set.add(IntentSchemeHandler(webConfig?.getExcludedSchemesProvider()?.invoke()))
        }
    }

    fun findWebViewModel(webFragmentManager: FragmentManager): WebFragmentViewModel? {
        // The view model is scoped to the top web fragment, so each stacked page has its own;
        // returns null when no such fragment exists.
        return try {
            ViewModelProvider(
                findWebFragment(webFragmentManager) ?: return null
            )[WebFragmentViewModel::class.java]
        } catch (e: Exception) {
            null
        }
    }

    fun findWebFragment(webFragmentManager: FragmentManager): WebViewFragment? {
        // With three entries this looks up WebFragment_2, matching the naming in addWebFragment.
        return webFragmentManager.findFragmentByTag("WebFragment_${webFragmentManager.backStackEntryCount - 1}") as? WebViewFragment
    }

    fun getProgressLayoutId(): Int? {
        return webConfig?.getProgressLayoutId()
    }

    fun createCacheFile(activity: Activity): File? {
        return webConfig?.getSaveFilePathProvider()?.invoke(activity)
    }

    fun getAgentNameProvider(): ((WebView) -> String)? {
        return webConfig?.getAgentNameProvider()
    }

    fun openNewWindow(
        fragment: Fragment,
        resultMsg: Message?
    ): Boolean {
        // The container id is resolved in the same host order as findParentFragmentManager.
        return fragment.run {
            ((parentFragment as? FragmentHost)?.getContainerId() ?: (fragment as? FragmentHost)?.run { getContainerId() })
            ?: (activity as? FragmentHost)?.getContainerId()
        }?.let { containerViewId ->
            val webFragment = WebViewFragment()
            // Returns false when no host supplies a container id or a fragment manager.
            findParentFragmentManager(fragment)?.let {
                // The opener's arguments are passed, so the new window inherits its title, UI
                // info, post data and flags but gets no url.
                addWebFragment(it, webFragment, fragment.arguments, containerViewId, null)
                // The observer is tied to the opener's lifecycle and completes the window.open
                // message once the new fragment publishes its web view.
                webFragment.webViewLiveData.observe(
                    fragment,
                    WebViewTransportObserver(resultMsg)
                )
                true
            }
        } ?: false
    }

    /**
     * window.close: pops the closing page's fragment, and any opened above it, off its stack.
     */
    fun closeWindow(fragment: Fragment, view: WebView?) {
        // The fragment's tag doubles as its back-stack entry name, so the inclusive pop also
        // removes windows opened above it.
        findParentFragmentManager(fragment)?.popBackStack(fragment.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun notifyPageLoaded(activity: FragmentActivity, view: WebView?) {
        // The configured page-loaded callback is skipped when there is no web view.
        view?.let { webConfig?.getActivityCallback()?.invoke(activity, it) }
    }

    fun parseOpenUi(openUiJson: String) {
        try {
            // Only stores the parsed data; applying it is left to callers.
            openUiData = Gson().fromJson(openUiJson, WebUIData::class.java)
        } catch (e: Exception) {

        }
    }

    /**
     * Each section is applied only when present, and absent fields leave the current state
     * unchanged; the view models are looked up through the viewModels delegate on viewOwner.
     */
    fun applyWebUi(webUIData: WebUIData, viewOwner: Fragment) {
        try {
            webUIData.titleInfo?.also { titleInfo ->
                viewOwner.viewModels<TitleViewModel>().value.also { viewModel ->
                    viewModel.applyState(titleInfo)
                }
            }
            webUIData.navigationInfo?.also { navigation ->
                navigation.active?.also { visible ->
                    viewOwner.viewModels<WebNavigationViewModel>().value.also { viewModel ->
                        viewModel.getVisible().value = visible
                    }
                }
            }
            // The swipe-refresh active flag sets swipeRefreshEnabled on the fragment's
            // WebFragmentViewModel.
            webUIData.swipeRefreshInfo?.also { swipeRefresh ->
                swipeRefresh.active?.also { loading ->
                    viewOwner.viewModels<WebFragmentViewModel>().value.also { viewModel ->
                        viewModel.swipeRefreshEnabled.set(loading)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    fun parseWebUi(webUiJson: String) {
        try {
            webUiData = Gson().fromJson(webUiJson, WebUIData::class.java)
        } catch (e: Exception) {

        }
    }

    /**
     * Hands the new window's web view back to the page that called window.open.
     */
    private class WebViewTransportObserver(private val resultMsg: Message?) : Observer<WebView> {
        /**
         * Puts the new web view into the message's transport object, then dispatches the message
         * to its target so the opener's WebView can finish creating the window.
         */
        override fun onChanged(webView: WebView) {
            (resultMsg?.obj as? WebView.WebViewTransport)?.webView = webView
            resultMsg?.sendToTarget()
        }
    }

    private inner class WebUpdateBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any intent that has an action counts as an update; the filter lets in only the
            // configured actions.
            intent?.action?.also {
                updateLiveData.value = true
            }
        }
    }
}
