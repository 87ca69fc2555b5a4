/*
 * Holds nine optional providers and callbacks for a web view, such as the agent name, the progress
 * layout id, and the plugin and interface sets. Instances come only from Builder, which fills four
 * fields and sets the other five to null. After build, every field can be read and replaced
 * through its getter and setter pair. All fields are nullable, so an unset value is always null.
 */
package com.renrito.webview

import android.app.Activity
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrito.android.view.TitleCallbacks
import com.renrito.webview.base.TagSource
import com.renrito.webview.base.UrlOverrideHandler
import java.io.File

// 웹뷰 설정 구조체
class WebViewConfig private constructor() {
    private var titleCallbacks: TitleCallbacks? = null
    private var updateActions: List<String>? = null
    private var agentNameProvider: ((webView: WebView) -> String)? = null
    private var excludedSchemesProvider: (() -> List<String>)? = null
    private var activityCallback: ((activity: FragmentActivity, webView: WebView) -> Unit)? = null
    private var pluginSetProvider: ((webView: WebView, fragment: Fragment) -> Set<UrlOverrideHandler>)? = null
    private var interfaceSetProvider: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? = null
    private var saveFilePathProvider: ((activity: Activity) -> File?)? = null
    private var progressLayoutId: Int? = null

    class Builder {
        private var saveFilePath: ((activity: Activity) -> File?)? = null
        private var agentName: ((webView: WebView) -> String)? = null
        private var interfaceList: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? = null
        private var progressLayoutId: Int? = null

        /**
         * Each builder method stores its value, replacing any earlier call, and returns the same
         * builder for chaining. A method that is never called leaves its field null in the built
         * config.
         */
        fun saveFilePath(saveFilePath: (activity: Activity) -> File?): Builder {
            this.saveFilePath = saveFilePath
            return this
        }

        fun agentName(agentName: (webView: WebView) -> String): Builder {
            this.agentName = agentName
            return this
        }

        fun interfaceList(interfaceList: (webView: WebView, fragment: Fragment) -> Set<TagSource>): Builder {
            this.interfaceList = interfaceList
            return this
        }

        fun progressLayoutId(progressLayoutId: Int): Builder {
            this.progressLayoutId = progressLayoutId
            return this
        }

        fun build(): WebViewConfig {
            // This works only because Builder is nested in WebViewConfig, which lets it call the
            // private constructor. Each build makes a new config, but the lambdas stored in it are
            // shared with the builder and with any earlier builds.
            return WebViewConfig().apply {
                // These five fields have no builder method, so every built config starts with them
                // null, and only the setters below can fill them.
                pluginSetProvider = null
                interfaceSetProvider = interfaceList
                agentNameProvider = agentName
                activityCallback = null
                // Both qualifiers are needed: unqualified, progressLayoutId inside apply resolves
                // to the config's own field on both sides, and the builder's value would be lost.
                this@apply.progressLayoutId = this@Builder.progressLayoutId
                saveFilePathProvider = saveFilePath
                updateActions = null
                titleCallbacks = null
                excludedSchemesProvider = null
            }
        }
    }

    /**
     * Getters return the stored reference, or null when the value was never set, so each caller
     * must handle null.
     */
    fun getTitleCallbacks(): TitleCallbacks? {
        return this.titleCallbacks
    }

    fun getActivityCallback(): ((activity: FragmentActivity, webView: WebView) -> Unit)? {
        return this.activityCallback
    }

    fun getExcludedSchemesProvider(): (() -> List<String>)? {
        return this.excludedSchemesProvider
    }

    fun getInterfaceSetProvider(): ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? {
        return this.interfaceSetProvider
    }

    fun getProgressLayoutId(): Int? {
        return this.progressLayoutId
    }

    fun getSaveFilePathProvider(): ((activity: Activity) -> File?)? {
        return this.saveFilePathProvider
    }

    fun getPluginSetProvider(): ((webView: WebView, fragment: Fragment) -> Set<UrlOverrideHandler>)? {
        return this.pluginSetProvider
    }

    fun getAgentNameProvider(): ((webView: WebView) -> String)? {
        return this.agentNameProvider
    }

    fun getUpdateActions(): List<String>? {
        return this.updateActions
    }

    /**
     * Setters also accept null, which clears a value set by the builder or by an earlier setter.
     */
    fun setTitleCallbacks(titleCallbacks: TitleCallbacks?) {
        this.titleCallbacks = titleCallbacks
    }

    fun setActivityCallback(activityCallback: ((activity: FragmentActivity, webView: WebView) -> Unit)?) {
        this.activityCallback = activityCallback
    }

    fun setExcludedSchemesProvider(excludedSchemesProvider: (() -> List<String>)?) {
        this.excludedSchemesProvider = excludedSchemesProvider
    }

    fun setInterfaceSetProvider(interfaceSetProvider: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)?) {
        this.interfaceSetProvider = interfaceSetProvider
    }

    fun setProgressLayoutId(progressLayoutId: Int?) {
        this.progressLayoutId = progressLayoutId
    }

    fun setSaveFilePathProvider(saveFilePathProvider: ((activity: Activity) -> File?)?) {
        this.saveFilePathProvider = saveFilePathProvider
    }

    fun setPluginSetProvider(pluginSetProvider: ((webView: WebView, fragment: Fragment) -> Set<UrlOverrideHandler>)?) {
        this.pluginSetProvider = pluginSetProvider
    }

    fun setAgentNameProvider(agentNameProvider: ((webView: WebView) -> String)?) {
        this.agentNameProvider = agentNameProvider
    }

    fun setUpdateActions(list: List<String>?) {
        this.updateActions = list
    }
}
