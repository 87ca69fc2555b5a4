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
    /**
     * Instances come only from Builder, because the constructor is private. Every getter returns
     * null for a value that was never set.
     */
    private var unionContainer: TitleCallbacks? = null
    private var urlList: List<String>? = null
    private var agentNameProvider: ((webView: WebView) -> String)? = null
    private var stringListProvider: (() -> List<String>)? = null
    private var activityCallback: ((activity: FragmentActivity, webView: WebView) -> Unit)? = null
    private var pluginSetProvider: ((webView: WebView, fragment: Fragment) -> Set<UrlOverrideHandler>)? = null
    private var interfaceSetProvider: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? = null
    private var saveFilePathProvider: ((activity: Activity) -> File?)? = null
    private var containerId: Int? = null

    /**
     * Each setter returns the same Builder for chaining. Each build() call creates a new config
     * that shares the same lambdas.
     */
    class Builder {
        private var saveFilePath: ((activity: Activity) -> File?)? = null
        private var agentName: ((webView: WebView) -> String)? = null
        private var interfaceList: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? = null
        private var containerId: Int? = null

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

        /**
         * Stays null in the built config when this is never called.
         */
        fun containerId(containerId: Int): Builder {
            this.containerId = containerId
            return this
        }

        /**
         * Only the interface list, agent name, container id and save-file path come from the
         * builder. The plugin set, activity callback, URL list, union container and string list
         * provider always start as null.
         */
        fun build(): WebViewConfig {
            return WebViewConfig().apply {
                pluginSetProvider = null
                interfaceSetProvider = interfaceList
                agentNameProvider = agentName
                activityCallback = null
                this@apply.containerId = this@Builder.containerId
                saveFilePathProvider = saveFilePath
                urlList = null
                unionContainer = null
                stringListProvider = null
            }
        }
    }

    fun getUnionContainer(): TitleCallbacks? {
        return this.unionContainer
    }

    fun getActivityCallback(): ((activity: FragmentActivity, webView: WebView) -> Unit)? {
        return this.activityCallback
    }

    fun getStringListProvider(): (() -> List<String>)? {
        return this.stringListProvider
    }

    fun getInterfaceSetProvider(): ((webView: WebView, fragment: Fragment) -> Set<TagSource>)? {
        return this.interfaceSetProvider
    }

    fun getContainerId(): Int? {
        return this.containerId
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

    fun getUrlList(): List<String>? {
        return this.urlList
    }

    fun setUnionContainer(unionContainer: TitleCallbacks?) {
        this.unionContainer = unionContainer
    }

    fun setActivityCallback(activityCallback: ((activity: FragmentActivity, webView: WebView) -> Unit)?) {
        this.activityCallback = activityCallback
    }

    fun setStringListProvider(stringListProvider: (() -> List<String>)?) {
        this.stringListProvider = stringListProvider
    }

    fun setInterfaceSetProvider(interfaceSetProvider: ((webView: WebView, fragment: Fragment) -> Set<TagSource>)?) {
        this.interfaceSetProvider = interfaceSetProvider
    }

    fun setContainerId(containerId: Int?) {
        this.containerId = containerId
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

    fun setUrlList(list: List<String>?) {
        this.urlList = list
    }
}
