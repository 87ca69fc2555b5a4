/*
 * Hosts a web fragment in one container and routes launch data into it. Launcher points an intent
 * here with a URL extra, and UiInfoWriter folds a title into the UI-info JSON extra. onCreate and
 * onNewIntent read both back through applyIntentExtras and the activity view model, which adds and
 * finds the fragment. Back presses, permission results and activity results are forwarded to
 * whatever web fragment the view model finds. Intent extras are copied into saved state so that
 * recreation can parse the UI info again.
 */
package com.renrito.webview

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.webkit.CookieManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.transition.ActivityTransitions
import com.google.gson.Gson
import com.renrito.android.data.TitleInfoData
import com.renrito.android.data.WebUIData
import com.renrito.android.view.TitleCallbacks
import com.renrito.webview.fragment.FragmentHost
import com.renrito.webview.fragment.WebViewFragment

open class WebFragmentActivity : AppCompatActivity(), FragmentHost, TitleCallbacks
{
    private val viewModelLazy = viewModels<WebActivityViewModel>()
    // Null until onCreate assigns it, so cachedViewModel reads null for any caller that runs
    // before onCreate.
    private var viewModel: WebActivityViewModel? = null

    internal val cachedViewModel: WebActivityViewModel?
        get() = viewModel

    class Launcher {
        fun setUrl(url: String?) {
            this.url = url
        }

        private var url: String? = null

        companion object {
            @JvmStatic
            @JvmOverloads
            fun start(
                launcher: Launcher,
                intent: Intent,
                context: Context,
                fromFragment: Fragment? = null,
                requestCode: Int? = null,
            ) {
                // Always retargets the intent to this activity. The URL goes under
                // "IntentNameWebUrl", which is read back in onCreate and onNewIntent. With a fragment
                // and a request code, the result goes back to that fragment.
                intent.setClass(context, WebFragmentActivity::class.java)
                // With no URL set, no extra is written, and any value already in the intent stays
                // as it was.
                launcher.url?.let { intent.putExtra("IntentNameWebUrl", it) }
                // Both values are needed for the fragment path; if either is missing, plain
                // startActivity is used, which returns no result.
                if (fromFragment != null && requestCode != null) {
                    @Suppress("DEPRECATION")
                    fromFragment.startActivityForResult(intent, requestCode)
                } else context.startActivity(intent)
            }
        }
    }

    class UiInfoWriter {
        private var title: String? = null

        fun setTitle(title: String?) {
            this.title = title
        }

        /**
         * Rewrites the intent's UI-info JSON in place. Missing or unparsable JSON falls back to
         * WebUIData(title), and a missing titleInfo falls back to TitleInfoData(title). A non-null
         * title always overwrites titleName, while a null title keeps whatever titleName the JSON
         * held. For example, JSON with titleName "A" merged with title "B" is written back with
         * "B".
         */
        fun mergeUiInfo(intent: Intent) {
            val webUiInfo = intent.getStringExtra("IntentNameWebUiInfo")
            val data = (if (webUiInfo != null) {
                try {
                    Gson().fromJson(webUiInfo, WebUIData::class.java)
                } catch (_: Exception) {
                    null
                }
            } else null) ?: WebUIData(title)

            val titleInfo = data.titleInfo ?: TitleInfoData(title)

            title?.let { titleInfo.titleName = it }

            data.titleInfo = titleInfo

            intent.putExtra("IntentNameWebUiInfo", Gson().toJson(data))
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun getViewModel(): WebActivityViewModel {
        return viewModelLazy.value
    }
    
    override fun getWebFragmentManager(): FragmentManager = this.supportFragmentManager

    // Order matters: the title merge runs first, so the UI-info read below already holds the
    // title. With no active fragment the JSON goes to parseWebUi; otherwise it is applied to that
    // fragment. A null intent does nothing.
    private fun applyIntentExtras(intent: Intent?, activeFragment: Fragment?) {
        intent?.let { safeIntent ->
            // titleName을 처리
            safeIntent.getStringExtra("IntentNameWebTitle")?.let { titleName ->
                // WebUiInfo에 titleName을 병합
                val uiInfoWriter = UiInfoWriter()
                uiInfoWriter.setTitle(titleName)
                uiInfoWriter.mergeUiInfo(safeIntent)
            }

            // WebUiInfo를 처리
            safeIntent.getStringExtra("IntentNameWebUiInfo")?.let { webUiInfo ->
                if (activeFragment == null) {
                    getViewModel().parseWebUi(webUiInfo)
                } else {
                    getViewModel().applyWebUiJson(webUiInfo, activeFragment)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityTransitions.applySlideTransition(this)

        setContentView(R.layout.web_fragment_activity)
        viewModel = getViewModel()
        getViewModel().bindActivityLifecycle(this)

        // Runs only on first creation; on recreation the fragment manager restores the existing
        // fragment, so adding another here would duplicate it.
        if (savedInstanceState == null) {
            // Runs before any fragment exists, hence the null fragment and the parseWebUi branch.
            // The merge writes into getIntent(), so the merged JSON becomes part of the extras
            // that onSaveInstanceState copies.
            applyIntentExtras(intent, null)
            
            val fragment = WebViewFragment()

            fragment.arguments = Bundle().apply {
                putBoolean("IntentNameWebInActiveAnim", true)
            }

            getViewModel().addWebFragment(
                this.getWebFragmentManager(),
                fragment,
                this.getIntent()?.extras,
                getContainerId(),
                getIntent().getStringExtra("IntentNameWebUrl"),
            )
        }

        savedInstanceState?.let { savedInstance ->
            val webUiInfo = savedInstance.getString("IntentNameWebUiInfo")

            if (webUiInfo != null) {
                getViewModel().parseWebUi(webUiInfo)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val viewModel = getViewModel()
        val fragmentManager = getWebFragmentManager()

        try {
            // Pops the entry named "WebFragment_1" and everything above it. The pop is executed at
            // once so that findWebFragment below sees the resulting stack. Exceptions are ignored
            // so the new intent is still applied.
            fragmentManager.popBackStack(
                "WebFragment_" + 1,
                FragmentManager.POP_BACK_STACK_INCLUSIVE,
            )

            fragmentManager.executePendingTransactions()
        } catch (e: Exception) {
        }

        // 이미 열려있는 Fragment 처리
        val activeFragment = viewModel.findWebFragment(getWebFragmentManager())

        // Unlike onCreate, extras are applied here only when a fragment is already showing, and
        // they always take the applyWebUiJson branch.
        if (activeFragment != null) {

            applyIntentExtras(intent, activeFragment)

        }


        // Sets the new URL on the found web view model's pageUrl. With no URL extra or no view
        // model, nothing changes.
        viewModel.findWebViewModel(getWebFragmentManager())?.let {
            intent?.getStringExtra("IntentNameWebUrl")?.let { url ->
                it.pageUrl.value = url
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Copies every extra of the launch intent, including UI-info JSON merged into it, so
        // onCreate can read IntentNameWebUiInfo from the restored bundle.
        if (getIntent().extras != null) {
            getIntent().extras?.let { outState.putAll(it) }
        }
    }

    override fun attachTitle(activity: FragmentActivity, fragment: Fragment?) {
        getViewModel().attachTitle(activity, fragment)
    }

    override fun getContainerId(): Int {
        return R.id.container
    }

    override fun detachTitle(activity: FragmentActivity, fragment: Fragment?) {
        getViewModel().detachTitle(activity, fragment)
    }

    // With no web fragment found, defaultBack runs here; otherwise defaultBack is passed to the
    // fragment's onBackPressed instead.
    protected fun handleBackPressed(defaultBack: () -> Unit) {
        val webViewFragment = getViewModel().findWebFragment(getWebFragmentManager())

        if (webViewFragment == null) {
            defaultBack()
        } else {
            webViewFragment.onBackPressed(defaultBack)
        }
    }

    // Writes cookies held in memory to persistent storage each time the activity pauses.
    override fun onPause() {
        super.onPause()
        // data flush
        CookieManager.getInstance().flush()
    }

    // Results reach only the web fragment found through the view model; with none, only the
    // superclass handles them. onActivityResult below forwards results the same way.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val webViewFragment = getViewModel().findWebFragment(getWebFragmentManager())

        if (webViewFragment != null) {
            webViewFragment.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
            )
        }
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getViewModel().findWebFragment(getWebFragmentManager())?.onActivityResult(requestCode, resultCode, data)
    }
}
