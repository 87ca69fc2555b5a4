/*
 * Configures a nested-scrolling WebView and wires its pluggable behaviour. setSetting applies
 * fixed browser and cookie settings, setUserAgent asks the host activity's view model for a user
 * agent, and setWebClient installs the chrome and page clients, then collects URL override
 * handlers and JavaScript interfaces from that view model. Each collected object is also sorted,
 * by the extra interfaces it implements, into the page, activity-result and permission listener
 * sets that other classes read. Scroll changes are forwarded to an optional listener.
 */
package com.renrito.webview.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.fragment.app.viewModels
import app.log.LogUtil
import com.renrito.webview.WebActivityViewModel
import com.renrito.webview.fragment.WebFragmentViewModel
import com.renrito.webview.fragment.WebViewFragment
import com.renrito.webview.javascript.JavascriptBridge

class CommonWebView : NestedTouchWebView {
  companion object {
    val TAG = CommonWebView::class.java.simpleName
  }

  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  /**
   * Insertion-ordered sets keep registration order, so handlers are walked in the order they were
   * added, and adding an equal object twice has no effect.
   */
  private val javascriptInterfaces: MutableSet<TagSource> = linkedSetOf()
  val urlOverrideHandlers: MutableSet<UrlOverrideHandler> = linkedSetOf()
  val pageListeners: MutableSet<WebPageListener> = linkedSetOf()
  val activityResultHandlers: MutableSet<ActivityResultHandler> = linkedSetOf()
  val permissionResultListeners: MutableSet<PermissionResultListener> = linkedSetOf()

  /**
   * Set as a side effect of addJavascriptInterface when a JavascriptBridge is registered, and null
   * until then.
   */
  var wmpJavascriptInterface: JavascriptBridge? = null
  var commonWebChromeClient: CommonWebChromeClient? = null
  var onScrollChangedListener: OnScrollChangedListener? = null

  @SuppressLint("JavascriptInterface")
  override fun addJavascriptInterface(javascriptObject: Any, name: String) {
    super.addJavascriptInterface(javascriptObject, name)
    // A later bridge registration replaces the earlier reference; other objects are only handed to
    // the platform.
    when (javascriptObject) {
      is JavascriptBridge -> wmpJavascriptInterface = javascriptObject
    }
  }

  override fun loadUrl(url: String) {
    super.loadUrl(url)
    LogUtil.debug(TAG, "Load Url : $url")
  }

  override fun postUrl(url: String, postData: ByteArray) {
    super.postUrl(url, postData)
    LogUtil.debug(TAG, "Load Url postUrl : $url")
    LogUtil.debug(TAG, "Load Url postData : $postData")
  }

  override fun reload() {
    super.reload()
    LogUtil.debug(TAG, "Reload Url : $url")
  }

  /**
   * Only true triggers a reload; false does nothing.
   */
  fun setReload(shouldReload: Boolean) {
    if (shouldReload) reload()
  }

  @SuppressLint("SetJavaScriptEnabled")
  fun setSetting(fragment: WebViewFragment?) {
    settings.apply {
      javaScriptEnabled = true
      defaultTextEncodingName = "UTF-8"
      cacheMode = WebSettings.LOAD_NO_CACHE
      loadWithOverviewMode = true
      useWideViewPort = true
      builtInZoomControls = false
      displayZoomControls = false
      mediaPlaybackRequiresUserGesture = false
      textZoom = 100
      setSupportMultipleWindows(true)
      domStorageEnabled = true
      mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    CookieManager.getInstance().apply {
      setAcceptCookie(true)
      setAcceptThirdPartyCookies(this@CommonWebView, true)
    }

    // Remote debugging of page contents follows the app's debuggable flag, and the setting is
    // process-wide, so it affects every WebView in the app.
    WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
  }

  /**
   * Nothing changes when the fragment is null, the activity view model has no agent name provider,
   * or the provider returns null for this view; the default user agent then stays.
   */
  fun setUserAgent(fragment:WebViewFragment?) {
    fragment?.let {
      val webActivityViewModel =
        it.requireActivity()
          .viewModels<WebActivityViewModel>().value
      webActivityViewModel.getAgentNameProvider()?.let {
        val userAgentString = it.invoke(this)
        userAgentString?.let {
          LogUtil.debug(TAG, "userAgentString : $userAgentString")
          settings.userAgentString = userAgentString
        }
      }
    }
  }

  override fun setWebChromeClient(client: WebChromeClient?) {
    super.setWebChromeClient(client)
    // The as? cast stores null when the client is not a CommonWebChromeClient, including when null
    // is passed.
    commonWebChromeClient = client as? CommonWebChromeClient
  }

  override fun setWebViewClient(client: WebViewClient) {
    super.setWebViewClient(client)
  }

  /**
   * Must run after the fragment is attached, because requireActivity throws otherwise; a null
   * fragment leaves both clients unchanged.
   */
  fun setWebClient(fragment: WebViewFragment?) {
    fragment?.let {
      /* 웹뷰 WebChromeClient 설정 */
      setWebChromeClient(CommonWebChromeClient(it.requireActivity(), it))
      /* 웹뷰 WebViewClient 설정 */
      webViewClient = (CommonWebViewClient(it.requireActivity(), it))
      val webFragmentViewModel = it.viewModels<WebFragmentViewModel>()
      // Inside this block, it is the host activity returned by the fragment view model, not the
      // fragment; when that call returns null, no handlers are collected.
      webFragmentViewModel.value.getHostActivity(it)?.let {


          val webActivityViewModel = it.viewModels<WebActivityViewModel>()

          // Only urlOverrideHandlers is rebuilt. pageListeners and activityResultHandlers are not
          // cleared, so entries from earlier calls remain.
          urlOverrideHandlers.clear()
          urlOverrideHandlers.addAll(webActivityViewModel.value.getDefaultUrlOverrideHandlers())
          // Plugins from the provider are added after the defaults, so defaults come first in
          // iteration order; the provider receives this view and the fragment parameter.
          webActivityViewModel.value.getPluginSetProvider()?.invoke(this, fragment)?.let {
            urlOverrideHandlers.addAll(it)
          }
          // A handler that also implements WebPageListener or ActivityResultHandler is added to
          // those sets too, so one object can receive several kinds of callbacks.
          for (handler in urlOverrideHandlers) {
            (handler as? WebPageListener)?.let {
              pageListeners.add(it)
            }
            (handler as? ActivityResultHandler)?.let {
              activityResultHandlers.add(it)
            }
          }
        }

      webFragmentViewModel.value.getHostActivity(it)?.let {

          val webActivityViewModel = it.viewModels<WebActivityViewModel>()

          javascriptInterfaces.clear()
          // The built-in bridge bound to this view is registered first, ahead of any provider
          // interfaces.
          javascriptInterfaces.addAll(setOf(JavascriptBridge(this)))
          webActivityViewModel.value.getInterfaceSetProvider()?.invoke(this, fragment)?.let {
            javascriptInterfaces.addAll(it)
          }
          for (tagSource in javascriptInterfaces) {
            (tagSource as? WebPageListener)?.let {
              pageListeners.add(it)
            }
            (tagSource as? ActivityResultHandler)?.let {
              activityResultHandlers.add(it)
            }
            (tagSource as? PermissionResultListener)?.let {
              permissionResultListeners.add(it)
            }
            // Each object is exposed to page scripts under the name from getTag(), and this
            // class's override also records a JavascriptBridge in wmpJavascriptInterface.
            addJavascriptInterface(tagSource, tagSource.getTag())
          }
        }
    }
  }

  interface OnScrollChangedListener {
    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
  }

  /**
   * The base view's scroll handling runs first, then the listener gets the new and old horizontal
   * and vertical scroll offsets in pixels.
   */
  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    super.onScrollChanged(l, t, oldl, oldt)
    onScrollChangedListener?.onScrollChanged(l, t, oldl, oldt)
  }
}
