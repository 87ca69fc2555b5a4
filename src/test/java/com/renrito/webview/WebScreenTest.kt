/*
 * Robolectric tests of WebFragmentActivity. Each test starts MainActivity against a local
 * AppServer, runs its splash, and opens the web screen through its launcher. The test then plays
 * the engine's callbacks and the page's script calls by hand. The first group checks one job per
 * test: loading, back, script dialogs, popups, file choosing, fullscreen video, outside links and
 * widgets. The second group covers the rules and branches under them. The helpers at the end find
 * views, fragments and bindings by their tags and advance the main looper.
 */
package com.renrito.webview

import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.*
import android.provider.MediaStore
import android.view.*
import android.webkit.*
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.service.ServiceType
import app.service.log.ServiceTypeHolder
import com.renrito.android.binding.*
import com.renrito.android.dialog.AlertDialogFragment
import com.renrito.android.dialog.ErrorDialogFragment
import com.renrito.android.view.TitleCallbacks
import com.renrito.android.widget.WmpWidget
import com.renrito.webview.base.UrlOverrideHandler
import com.renrito.webview.fragment.WebViewFragment
import com.renrito.webview.intent.IntentSchemeHandler
import com.renrito.webview.javascript.JavascriptBridge
import com.renrito.widget.TopButton
import com.renrito.widget.UnionWebProgress
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/**
 * The web screen (issue 6). The app's main screen opens [WebFragmentActivity] through its launcher;
 * the test plays the web engine (page events) and the page (its script calls).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebScreenTest.PostingWebView::class, WebScreenTest.FileChooserResult::class])
class WebScreenTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own server.
     */
    private val server = AppServer()

    @Before
    fun setUp() {
        // FileProvider keeps the roots it read first; each test has new app folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        AppDriver.start(server)
    }

    @After
    fun tearDown() {
        // serviceType lives in a global holder. Resetting it keeps WTOUR or UNION set by one test
        // from reaching the next.
        ServiceTypeHolder.serviceType = null
        AppDriver.stop(server)
    }

    // ---- one test per job

    @Test
    fun opensUrlWithTitleUiInfoAndPostData() {
        val url = server.url("/m/order")
        val activity = open(url) {
            putExtra(TITLE, "Orders")
            putExtra(UI_INFO, uiInfo("\"Back\"", "\"Close\",\"Cart\""))
            // A Bundle under this extra makes the screen post it as the body instead of doing a
            // plain load.
            putExtra("IntentNameWebPostData", Bundle().apply { putString("a", "1"); putInt("b", 2); putString("c", "x y&z=1") })
        }.get()
        val web = webView(activity)
        // The bundle is form-encoded in insertion order. The int 2 becomes b=2, and in c the space
        // becomes + while & and = become %26 and %3D.
        assertEquals(url to "a=1&b=2&c=x+y%26z%3D1", (shadowOf(web) as PostingWebView).lastPost)

        val title = binding<TitleLayoutBinding>(activity)
        assertEquals("Orders", title.centerText.text.toString())
        // Buttons are read back by each child's binding tag, so list order is on-screen order.
        assertEquals(listOf(BACK), buttons(title.leftLayout))
        assertEquals(listOf(CLOSE, CART), buttons(title.rightLayout))

        // the progress view shows until the page has loaded, which the app's page callback hears
        val progress = AppDriver.views(activity.window.decorView, ProgressBar::class.java).single()
        assertEquals(View.VISIBLE, progress.visibility)
        val loadedPages = ArrayList<WebView>()
        // The callback is registered after the screen is up, yet must still hear the load below.
        config(activity).setActivityCallback { _, view -> loadedPages.add(view) }
        pageLoaded(web, url)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(listOf(web), loadedPages)

        // a pull on the swipe layout reloads
        val refresh = AppDriver.views(activity.window.decorView, SwipeRefreshLayout::class.java).single()
        // Swipe refresh is enabled by the ui info. Its listener is private, so the next line pulls
        // it out by reflection and calls it as a pull would.
        assertTrue(refresh.isEnabled)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, shadowOf(web).reloadInvocations)

        // the navigation bar follows the history
        val nav = binding<WebNavigationLayoutBinding>(activity)
        assertEquals(View.VISIBLE, nav.root.visibility)
        // Only the first page is in history, so back starts disabled.
        assertFalse(nav.backFrame.isEnabled)
        pageLoaded(web, server.url("/m/order/2"))
        assertTrue(nav.backFrame.isEnabled && !nav.forwardFrame.isEnabled)
        nav.backFrame.performClick()
        // pageLoaded with no urls adds no history and only replays the page events, so the bar
        // reads the history after the goBack.
        pageLoaded(web)
        assertTrue(!nav.backFrame.isEnabled && nav.forwardFrame.isEnabled)
        nav.forwardFrame.performClick()
        // Each frame click reached the web view exactly once.
        assertEquals(1 to 1, shadowOf(web).goBackInvocations to shadowOf(web).goForwardInvocations)

        // opened for a result from a fragment: the result comes back to that fragment
        val caller = ResultFragment()
        activity.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
        // The launcher gets the caller fragment and request code 7, and the result must come back
        // to that fragment with that code.
        WebFragmentActivity.Launcher.start(WebFragmentActivity.Launcher().apply { setUrl(url) }, Intent(), activity, caller, 7)
        // receiveResult hands the activity the result for the intent it started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(7 to Activity.RESULT_OK, caller.result)
        nav.closeFrame.performClick()
        // The close frame finishes the screen even while history remains.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatedScreenDrivesOnlyItsNewProgressView() {
        val screen = open(server.url("/m/turn"))
        val before = AppDriver.views(screen.get().window.decorView, ProgressBar::class.java).single()
        // recreate builds a new activity with new views. Only the new progress bar may react to
        // the next load.
        screen.recreate()
        idle()
        val activity = screen.get()
        val progress = AppDriver.views(activity.window.decorView, ProgressBar::class.java).single()
        assertTrue(progress !== before && progress.visibility == View.VISIBLE)

        pageLoaded(webView(activity), server.url("/m/turn"))
        assertEquals(View.GONE, progress.visibility)
        // The old bar stays visible, so the load never reached a view of the destroyed activity.
        assertEquals(View.VISIBLE, before.visibility)
    }

    @Test
    fun backAsksPageScriptThenHistoryThenStackThenFinishes() {
        val screen = open(server.url("/m/back"))
        val activity = screen.get()
        val web = webView(activity)
        // The web view resumes with the screen and is not paused until the screen pauses.
        assertTrue(shadowOf(web).wasOnResumeCalled() && !shadowOf(web).wasOnPauseCalled())
        // The page's script bridge is registered under this name, and the test calls it as the
        // page would.
        val bridge = shadowOf(web).getJavascriptInterface("WmpAndroidInterface") as JavascriptBridge
        // History reports a back page, so a goBack not seen below is the back rule's doing, not an
        // empty history.
        shadowOf(web).setCanGoBack(true)

        // the page's back script answers first
        bridge.setBackScript("onBack()")
        back(activity)
        assertEquals("onBack()", shadowOf(web).lastEvaluatedJavascript)
        // The page answers true: it handled back, so the web view's history is left alone.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        assertEquals(0, shadowOf(web).goBackInvocations)
        back(activity)
        // false passes the press on to history, so goBack runs once.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        assertEquals(1, shadowOf(web).goBackInvocations)

        // then the history, then the last page of the stack closes the screen
        bridge.setBackScript(null)
        back(activity)
        assertEquals(2, shadowOf(web).goBackInvocations)
        shadowOf(web).setCanGoBack(false)
        // With no history and one page on the stack, back neither goes back nor pops; it finishes.
        back(activity)
        assertEquals(2, shadowOf(web).goBackInvocations)
        assertTrue(activity.isFinishing)
        screen.pause()
        // Pausing the finished screen pauses its web view too.
        assertTrue(shadowOf(web).wasOnPauseCalled())
    }

    @Test
    fun jsAlertConfirmAndFormResubmissionAskWithAlertDialog() {
        val activity = open(server.url("/m/js")).get()
        val web = webView(activity)
        // The test plays the engine by calling the chrome client directly, each time with its own
        // JsResult.
        val chrome = shadowOf(web).webChromeClient

        val alert = Answer()
        // true tells the engine that the app shows the dialog and will answer the result itself.
        assertTrue(chrome.onJsAlert(web, web.url, "Saved", alert.result))
        idle()
        // The message is the dialog's first non-empty text.
        assertEquals("Saved", texts(dialog(activity, WEB_DIALOG)).first())
        click(dialog(activity, WEB_DIALOG), OK)
        // OK confirms the alert exactly once.
        assertEquals(listOf(true), alert.answers)

        val confirm = Answer()
        assertTrue(chrome.onJsConfirm(web, web.url, "Delete?", confirm.result))
        idle()
        // The confirm dialog can't be cancelled by back or an outside touch, so the page gets a
        // button's answer.
        assertFalse(dialog(activity, WEB_DIALOG).isCancelable)
        click(dialog(activity, WEB_DIALOG), CANCEL)
        // Cancel must cancel the result rather than answer it.
        assertTrue(confirm.answers.isEmpty() && shadowOf(confirm.result).wasCancelled())

        val sent = ArrayList<Int>()
        val handler = recorder(sent)
        // By the engine's contract, the first message is dontResend and the second is resend. The
        // recorder logs the what of whichever one the app sends.
        shadowOf(web).webViewClient.onFormResubmission(web, handler.obtainMessage(DONT_RESEND), handler.obtainMessage(RESEND))
        idle()
        // The form prompt has its own fragment tag, apart from the script dialogs' tag.
        val form = dialog(activity, "WebFormDialogTag")
        assertEquals(activity.getString(R.string.form_resubmission_message), texts(form).first())
        click(form, OK)
        assertEquals(RESEND, sent.first())
    }

    @Test
    fun windowOpenAddsFragmentAndWindowCloseClearsIt() {
        val activity = open(server.url("/m/opener")).get()
        val opener = webView(activity)
        // The transport is where the app must put the new window's web view for the engine.
        val transport = opener.WebViewTransport()
        val delivered = ArrayList<Int>()
        val handler = recorder(delivered)

        // The message's what value lets the recorder show that the app sent the message on.
        assertTrue(shadowOf(opener).webChromeClient.onCreateWindow(opener, false, true, handler.obtainMessage(7, transport)))
        idle()
        // The popup is a second web fragment on the back stack, so top now finds its web view.
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        val popup = webView(activity)
        assertTrue(popup !== opener)
        // The app put the popup's web view in the transport before sending the message.
        assertSame(popup, transport.webView)
        assertEquals(listOf(7), delivered)
        // the page underneath is no longer shown: it pauses
        assertTrue(shadowOf(opener).wasOnPauseCalled())

        shadowOf(popup).webChromeClient.onCloseWindow(popup)
        idle()
        // Closing the popup pops it, the opener is top again, and the screen stays open.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertSame(opener, webView(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fileChooserOffersCameraAndReturnsResultOrNull() {
        val activity = open(server.url("/m/upload")).get()
        val web = webView(activity)
        // Registers a chooser activity in the shadow package manager before the page asks for a
        // file.
        chooserInstalled()
        val picked = ArrayList<Array<Uri>?>()

        // true tells the engine that the app owns the callback and will call it.
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, { picked.add(it) }, Params("image/*")))
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a content picker for the page's accept type.
        @Suppress("DEPRECATION") val picker = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        // The camera capture is the chooser's one initial intent.
        val camera = camera(chooser)!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.renrito.wpartner.fileprovider", output.authority)
        // The camera writes to a FileProvider url in an attach folder, under an IMG_ name of
        // digits and underscores ending in .jpg.
        assertTrue(output.path!!.matches(Regex("/attach[a-z_]*/IMG_[0-9_]+\\.jpg")))

        // the camera answers without data: its file goes back to the page
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(listOf(output), picked.single()!!.toList())

        // several picked files go back to the page, not the camera's unwritten file
        picked.clear()
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked.add(it) }, Params("image/*"))
        val (first, second) = Uri.parse("content://media.example/1") to Uri.parse("content://media.example/2")
        // The two picks arrive as ClipData, not as data. FileChooserResult reads only data, so the
        // app must read the clip itself to return both.
        val several = Intent().apply { clipData = ClipData.newRawUri(null, first).apply { addItem(ClipData.Item(second)) } }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, several)
        idle()
        assertEquals(listOf(first, second), picked.single()!!.toList())

        // a cancelled pick answers null
        picked.clear()
        shadowOf(web).webChromeClient.onShowFileChooser(web, { picked.add(it) }, Params("image/*"))
        // A cancel with null data must still call back, with null, which is how a chooser request
        // is cancelled.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(listOf<Array<Uri>?>(null), picked)
    }

    @Test
    fun fullscreenVideoEntersOnTopAndExits() {
        val activity = open(server.url("/m/video")).get()
        val chrome = shadowOf(webView(activity)).webChromeClient
        val decor = activity.window.decorView as ViewGroup
        val video = View(activity)
        var hidden = 0

        // The lambda counts calls to the custom view callback, the engine's hook for leaving
        // fullscreen.
        chrome.onShowCustomView(video, { hidden++ })
        idle()
        // The video's container is the decor's last child, so it draws above the page.
        val container = decor.getChildAt(decor.childCount - 1) as FrameLayout
        assertSame(container, video.parent)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)

        chrome.onHideCustomView()
        idle()
        // Hiding detaches the container, clears fullscreen and tells the engine exactly once.
        assertNull(container.parent)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
        assertEquals(1, hidden)
    }

    @Test
    fun nonWebLinksGoToTheirAppStoreOrFallback() {
        val activity = open(server.url("/m/links")).get()
        val web = webView(activity)
        val client = shadowOf(web).webViewClient
        val fallback = server.url("/m/fallback")

        // A browsable activity is registered for the geo scheme, so a geo link must leave the web
        // view and start it.
        val maps = ComponentName("com.example.maps", "com.example.maps.Map")
        shadowOf(activity.packageManager).addActivityIfNotPresent(maps)
        shadowOf(activity.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("geo")
        })
        assertTrue(client.shouldOverrideUrlLoading(web, "geo:37.5,127.0"))
        assertEquals(Uri.parse("geo:37.5,127.0"), shadowOf(activity).nextStartedActivity.data)
        // a link naming a screen opens only what takes its data as a link: the app's own settings stay shut
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;component=${activity.packageName}/.ui.SettingsActivity;end"))
        assertNull(shadowOf(activity).nextStartedActivity)
        // a handler asked without a fragment opens the app from the activity
        assertTrue(IntentSchemeHandler(null).handleUrl(activity, null, web, Uri.parse("geo:37.5,127.0")))
        assertEquals(Uri.parse("geo:37.5,127.0"), shadowOf(activity).nextStartedActivity.data)

        // no app: the store page of the intent's package, else its fallback URL in the view
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=paycard;package=com.example.pay;end"))
        assertEquals(Uri.parse("market://details?id=com.example.pay"), shadowOf(activity).nextStartedActivity.data)
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=paycard;S.browser_fallback_url=$fallback;end"))
        assertEquals(fallback, shadowOf(web).lastLoadedUrl)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Pages on the app's server and plain https links stay in the view: false lets the engine
        // load them.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url("/m/next")))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"))
    }

    @Test
    fun widgetsConstructAndShow() {
        val activity = open(server.url("/m/widgets")).get()
        val progress = UnionWebProgress(activity)
        // UNION is set after the first progress is built, so the list holds one progress made
        // under each service type.
        ServiceTypeHolder.serviceType = ServiceType.UNION
        val widgets = listOf(progress, UnionWebProgress(activity), TopButton(activity), WmpWidget(activity))
        widgets.forEach { activity.findViewById<ViewGroup>(R.id.container)!!.addView(it) }
        idle()

        // Each widget must attach and show inside the screen's container.
        assertTrue(widgets.all { it.isAttachedToWindow && it.isShown })
        // Both progress widgets wrap a ProgressBar as their first child, whatever the service
        // type.
        assertTrue(widgets.take(2).all { (it as ViewGroup).getChildAt(0) is ProgressBar })
        val top = widgets[2]
        val dp = activity.resources.displayMetrics.density
        // Sizes are in dp. At density 1.5 the top button is 84 pixels tall with a 9 pixel bottom
        // margin.
        assertEquals((56 * dp).toInt(), top.layoutParams.height)
        assertEquals((6 * dp).toInt(), (top.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        assertTrue(top.background != null)
    }

    // ---- rules and branches the jobs rest on

    @Test
    fun titleBarLeavesCartOutForWtourAndSkipsUnknownButtons() {
        // WTOUR is set before opening, so it is in force while the title is built.
        ServiceTypeHolder.serviceType = ServiceType.WTOUR
        val activity = open(server.url("/m/tour")) {
            putExtra(UI_INFO, uiInfo("\"Back\",\"Bogus\"", "\"Close\",\"Cart\"", title = "Tour"))
        }.get()
        val title = binding<TitleLayoutBinding>(activity)
        assertEquals("Tour", title.centerText.text.toString())
        assertEquals(listOf(BACK), buttons(title.leftLayout))
        // Bogus is skipped and Cart is dropped, so each side keeps one button.
        assertEquals(listOf(CLOSE), buttons(title.rightLayout))
        // the title's Back takes the screen's back way: no history, one page, so the screen ends
        title.leftLayout.getChildAt(0).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun titleCallbacksFollowAnActiveTitleWithCart() {
        val screen = open(server.url("/m/cart")) { putExtra(UI_INFO, uiInfo("\"Back\"", "\"Cart\"", title = "Cart")) }
        val calls = ArrayList<String>()
        // The callbacks are set after the first title is in place, so they see only the later
        // changes.
        config(screen.get()).setTitleCallbacks(object : TitleCallbacks {
            override fun attachTitle(activity: FragmentActivity, fragment: Fragment?) { calls.add("attach ${fragment?.tag}") }
            override fun detachTitle(activity: FragmentActivity, fragment: Fragment?) { calls.add("detach ${fragment?.tag}") }
        })
        // the screen is asked again without a title, then twice with one
        for (name in listOf("", "Cart again", "Cart too")) {
            screen.newIntent(Intent().putExtra(UI_INFO, uiInfo("", "", title = name)))
            idle()
        }
        // The empty title detaches the top fragment's title. The first named title attaches it
        // again, and the second, arriving while a title is active, adds nothing.
        assertEquals(listOf("detach WebFragment_0", "attach WebFragment_0"), calls)
    }

    @Test
    fun jsDialogsAnswerCancelWhenClosedOrGoneAndResubmissionCanBeOff() {
        val screen = open(server.url("/m/js")) { putExtra("IntentNameWebFormResubmission", false) }
        val activity = screen.get()
        val web = webView(activity)
        val chrome = shadowOf(web).webChromeClient

        val closed = Answer()
        chrome.onJsAlert(web, web.url, "Closed", closed.result)
        idle()
        // Cancelling the dialog itself, as back or an outside touch would, cancels the page's
        // result.
        dialog(activity, WEB_DIALOG).dialog!!.cancel()
        idle()
        assertTrue(closed.answers.isEmpty() && shadowOf(closed.result).wasCancelled())

        // with the prompt off the engine's default holds: no dialog, nothing sent again
        val sent = ArrayList<Int>()
        val handler = recorder(sent)
        shadowOf(web).webViewClient.onFormResubmission(web, handler.obtainMessage(DONT_RESEND), handler.obtainMessage(RESEND))
        idle()
        // Only dontResend is sent, and no form dialog was added to the top fragment.
        assertEquals(listOf(DONT_RESEND), sent)
        assertNull(top(activity).childFragmentManager.findFragmentByTag("WebFormDialogTag"))

        // a page still waiting when its screen goes, and one asking after that
        val waiting = Answer()
        chrome.onJsAlert(web, web.url, "Waiting", waiting.result)
        idle()
        // finish comes before destroy, so isFinishing is true during teardown.
        activity.finish()
        screen.pause().stop().destroy()
        // The dialog still waiting when the screen went has its result cancelled.
        assertTrue(shadowOf(waiting.result).wasCancelled())
        val late = Answer()
        // A request after teardown is cancelled at once, while true still tells the engine it was
        // handled.
        assertTrue(chrome.onJsConfirm(web, web.url, "Late?", late.result))
        assertTrue(late.answers.isEmpty() && shadowOf(late.result).wasCancelled())
    }

    @Test
    fun popupClosesFirstOnBackOrNewIntentAndHistoryCanBeOff() {
        val screen = open(server.url("/m/stack")) { putExtra("IntentNameEnableHistoryBack", false) }
        val activity = screen.get()
        val opener = webView(activity)
        shadowOf(opener).setCanGoBack(true)
        val popup = openPopup(activity, opener)
        shadowOf(popup).setCanGoBack(true)

        // The popup has history, yet back pops the popup without a goBack in it, and the screen
        // stays open.
        back(activity)
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(0, shadowOf(popup).goBackInvocations)
        assertFalse(activity.isFinishing)

        // a new intent closes a popup and loads its URL, with its title, in the first page
        openPopup(activity, opener)
        val next = server.url("/m/stack/next")
        // The url and title are read from the new intent, not only from the first one.
        screen.newIntent(Intent().putExtra("IntentNameWebUrl", next).putExtra(TITLE, "Next"))
        idle()
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(next, shadowOf(opener).lastLoadedUrl)
        assertEquals("Next", binding<TitleLayoutBinding>(activity).centerText.text.toString())

        // With history off and one page left, back finishes without a goBack, although the opener
        // can go back.
        back(activity)
        assertEquals(0, shadowOf(opener).goBackInvocations)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreadableLinksStayOutAndConfiguredSchemesLoadInView() {
        val activity = open(server.url("/m/links")).get()
        val opener = webView(activity)
        val client = shadowOf(opener).webViewClient
        // An intent url whose fields can't be read and a scheme nothing handles both return true
        // to keep the engine off them. Neither starts anything, and the page stays where it was.
        assertTrue(client.shouldOverrideUrlLoading(opener, "intent:#Intent;x.y=1;end"))
        assertTrue(client.shouldOverrideUrlLoading(opener, "paycard://pay"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(server.url("/m/links"), shadowOf(opener).lastLoadedUrl)

        // the config's exclusions and plugins reach the pages opened after they are set
        config(activity).setExcludedSchemesProvider { listOf("paycard") }
        // The plugin claims only urls on its host, and true from it keeps the engine off the url.
        config(activity).setPluginSetProvider { _, _ -> setOf(object : UrlOverrideHandler() {
            override fun handleUrl(activity: ComponentActivity, fragment: Fragment?, view: WebView?, uri: Uri?) = uri?.host == "plugin.example"
        }) }
        val popup = openPopup(activity, opener)
        // paycard is now excluded, so false hands it to the engine to load in the view.
        assertFalse(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "paycard://pay"))
        // The popup was opened after both providers were set, and it picks up the plugin.
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, "https://plugin.example/pay"))
    }

    /**
     * NATIVE graphics mode makes drawing produce real pixels for the colour checks below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun barsAndErrorLayoutDrawEachControlAndTheNavigationState() {
        val url = server.url("/m/parcels")
        val activity = open(url) {
            putExtra(TITLE, "Parcels")
            putExtra(UI_INFO, uiInfo("\"Back\"", "\"Close\",\"Cart\""))
        }.get()
        val title = binding<TitleLayoutBinding>(activity)
        // A cart count of 3 makes the badge show, so its colour can be sampled.
        title.viewModel!!.count.value = 3
        idle()
        val back = title.leftLayout.getChildAt(0)
        val (close, cart) = title.rightLayout.run { getChildAt(0) to getChildAt(1) }
        val badge = (cart as ViewGroup).getChildAt(1)
        // Samples the centre of back, close and cart, and a point two pixels into the badge.
        val shown = listOf(back, close, cart).map { AppDriver.colourAt(it, it.width / 2, it.height / 2) } +
            AppDriver.colourAt(badge, 2, badge.height / 2)
        assertTrue(AppDriver.shownAndApart(shown))

        // back and forward look different when enabled, disabled and pressed
        val nav = binding<WebNavigationLayoutBinding>(activity)
        // Samples two pixels into a frame's first child, halfway down.
        fun look(frame: ViewGroup) = frame.getChildAt(0).let { AppDriver.colourAt(it, 2, it.height / 2) }
        val disabled = look(nav.backFrame)
        pageLoaded(webView(activity), url, server.url("/m/parcels/2"))
        val enabled = look(nav.backFrame)
        // isPressed is set directly, so only the drawable state changes and no click fires.
        nav.backFrame.isPressed = true
        assertTrue(AppDriver.shownAndApart(listOf(disabled, enabled, look(nav.backFrame))))
        assertTrue(AppDriver.shownAndApart(listOf(nav.closeFrame, nav.forwardFrame).map { look(it) }))
        assertEquals(listOf("Close", "Back", "Forward"), listOf(nav.closeFrame, nav.backFrame, nav.forwardFrame).map {
            (it.getChildAt(0) as TextView).text.toString()
        })

        // the error dialog shows its icon and two worded actions
        val errorDialog = ErrorDialogFragment().also { it.show(activity.supportFragmentManager, "error") }
        idle()
        assertTrue(errorDialog.isAdded && errorDialog.dialog!!.isShowing)
        val error = errorDialog.requireView()
        // The dialog view is measured and laid out at a fixed 320 by 480, so the sampled points
        // have real sizes.
        error.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        error.layout(0, 0, 320, 480)
        // The root view's tag holds its binding, as the binding helper expects of every view.
        val errorBinding = error.tag as ErrorDialogBinding
        val icon = error.findViewById<View>(com.renrito.android.R.id.iv_error_icon)!!
        val actions = listOf(errorBinding.cancelLayout, errorBinding.confirmLayout)
        val errorShown = actions.map { AppDriver.colourAt(it, 2, it.height / 2) } + AppDriver.colourAt(icon, icon.width / 2, icon.height / 2)
        assertTrue(AppDriver.shownAndApart(errorShown))
        assertEquals(listOf("Home", "Retry"), actions.map { (it.getChildAt(0) as TextView).text.toString() })
    }

    // ---- the app's start and the page's part

    /** The main screen starts, then opens the web screen for [url] as the app's launcher does. */
    private fun open(url: String, extras: Intent.() -> Unit = {}): ActivityController<WebFragmentActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent is the one the launcher sends, and setup runs the activity through
        // create, start and resume.
        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // runSplash must report success; a failed splash fails every test in this class.
        assertTrue(AppDriver.runSplash(main))
        // Extras applied here go into the intent the launcher starts the web screen with.
        WebFragmentActivity.Launcher.start(WebFragmentActivity.Launcher().apply { setUrl(url) }, Intent().apply(extras), main)
        // The web screen is built from the intent MainActivity actually started, so it sees
        // exactly what the launcher put in.
        val screen = Robolectric.buildActivity(WebFragmentActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        return screen
    }

    /**
     * Advances the main looper clock by 400 ms and runs every task due by then, delayed posts
     * included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /**
     * A main-thread handler whose callback records each message's what and returns true, so
     * handleMessage never runs.
     */
    private fun recorder(whats: MutableList<Int>) = Handler(Looper.getMainLooper()) { whats.add(it.what); true }

    private fun back(activity: FragmentActivity) {
        // Goes through the dispatcher, so the registered back callbacks run in order, as on a real
        // back press.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * Builds the ui-info json, with navigation and swipe refresh always active and titleName left
     * out when title is null. With title Tour, the title part starts "titleName":"Tour", followed
     * by the two button lists.
     */
    private fun uiInfo(left: String, right: String, title: String? = null) =
        """{"titleInfo":{${title?.let { "\"titleName\":\"$it\"," } ?: ""}"leftButtonList":[$left],"rightButtonList":[$right]},""" +
            """"navigationInfo":{"active":true},"swipeRefreshInfo":{"active":true}}"""

    /**
     * Web fragments are tagged by stack position, so with two back stack entries the top is
     * WebFragment_1.
     */
    private fun top(activity: FragmentActivity): WebViewFragment =
        activity.supportFragmentManager.run { findFragmentByTag("WebFragment_${backStackEntryCount - 1}") as WebViewFragment }

    /**
     * single fails if the top fragment holds no web view, or more than one.
     */
    private fun webView(activity: FragmentActivity): WebView = AppDriver.views(top(activity).requireView(), WebView::class.java).single()

    /**
     * Finds the one view in the window whose tag is a T. Bindings are kept in view tags, and
     * single fails on none or several.
     */
    private inline fun <reified T> binding(activity: Activity): T =
        AppDriver.views(activity.window.decorView, View::class.java).map { it.tag }.filterIsInstance<T>().single()

    /**
     * Names each child by its binding type, with ? for anything else.
     */
    private fun buttons(layout: ViewGroup): List<String> = (0 until layout.childCount).map {
        when (layout.getChildAt(it).tag) {
            is ClickableImageBinding -> BACK
            is ImageOnlyBinding -> CLOSE
            is CountBadgeBinding -> CART
            else -> "?"
        }
    }

    /** The web engine adds [urls] to the history and reports the current page loaded. */
    private fun pageLoaded(web: WebView, vararg urls: String) {
        urls.forEach { shadowOf(web).pushEntryToHistory(it) }
        shadowOf(web).webViewClient.onPageStarted(web, web.url, null)
        // Progress 100 falls between started and finished, in the engine's order; idle then lets
        // posted UI updates run.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        idle()
    }

    /** The page in [opener] calls window.open. */
    private fun openPopup(activity: FragmentActivity, opener: WebView): WebView {
        // The transport rides in the message's obj, for the app to fill before it sends the
        // message.
        val message = Message.obtain(Handler(Looper.getMainLooper()), 0, opener.WebViewTransport())
        assertTrue(shadowOf(opener).webChromeClient.onCreateWindow(opener, false, true, message))
        idle()
        return webView(activity).also { assertTrue(it !== opener) }
    }

    /** The app's web config, as the screen's view model holds it. */
    private fun config(activity: FragmentActivity): WebViewConfig =
        WebActivityViewModel::class.java.getDeclaredField("webConfig").apply { isAccessible = true }
            .get(ViewModelProvider(activity)[WebActivityViewModel::class.java]) as WebViewConfig

    /**
     * The dialog lives in the top web fragment's child manager and must be showing.
     */
    private fun dialog(activity: FragmentActivity, tag: String): AlertDialogFragment =
        (top(activity).childFragmentManager.findFragmentByTag(tag) as AlertDialogFragment).also { assertTrue(it.dialog!!.isShowing) }

    /**
     * Empty texts are dropped before callers take the first.
     */
    private fun texts(dialog: AlertDialogFragment) =
        AppDriver.views(dialog.requireView(), TextView::class.java).map { it.text.toString() }.filter { it.isNotEmpty() }

    /**
     * The clickable frame is the label's parent. single fails if the label is absent or repeated.
     */
    private fun click(dialog: AlertDialogFragment, label: String) {
        (AppDriver.views(dialog.requireView(), TextView::class.java).single { it.text == label }.parent as View).performClick()
        idle()
    }

    /**
     * Null when the chooser has no initial intents; single fails unless there is exactly one.
     */
    @Suppress("DEPRECATION")
    private fun camera(chooser: Intent) = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)?.single() as Intent?

    /** The system's chooser, which every device has. */
    private fun chooserInstalled() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        // The filter takes ACTION_CHOOSER with the default category, which an implicit activity
        // start requires.
        pm.addActivityIfNotPresent(chooser)
        pm.addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /** What a page's alert() or confirm() waits for; the first answer counts, as in the engine. */
    private class Answer {
        val answers = ArrayList<Boolean>()
        /**
         * The result reports through its receiver, and answers keeps every value it reports.
         */
        val result = JsResult { answers.add(it.result) }
    }

    /**
     * Single-file open with capture off, one accept type, and no title or file name hint.
     */
    private class Params(private val type: String) : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf(type)
        override fun isCaptureEnabled() = false
        override fun getTitle(): CharSequence? = null
        override fun getFilenameHint(): String? = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    /** A screen part that asks for a result. */
    class ResultFragment : Fragment() {
        /**
         * The request and result code of the last result, null until one arrives.
         */
        var result: Pair<Int, Int>? = null

        @Deprecated("the app's own result path")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = requestCode to resultCode
        }
    }

    /** Keeps what a page posts (Robolectric's web view keeps plain loads only). */
    @Implements(WebView::class)
    class PostingWebView : ShadowWebView() {
        var lastPost: Pair<String, String>? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            // The body is decoded with the JVM's default charset; the posted test bodies are plain
            // ASCII.
            lastPost = url to String(postData)
        }
    }

    /** The web engine's reading of a picker result (Robolectric has no engine to ask). */
    @Implements(WebChromeClient.FileChooserParams::class)
    class FileChooserResult {
        companion object {
            /**
             * Only an OK result with a data url gives a one-element array. Clip data alone, any
             * other code, or null data gives null.
             */
            @JvmStatic
            @Implementation
            fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
                data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
        }
    }

    companion object {
        private const val TITLE = "IntentNameWebTitle"
        private const val UI_INFO = "IntentNameWebUiInfo"
        private const val WEB_DIALOG = "TAG_WEB_DIALOG"
        private const val BACK = "Back"
        private const val CLOSE = "Close"
        private const val CART = "Cart"
        /**
         * The whats the recorder logs for the engine's dontResend and resend messages.
         */
        private const val DONT_RESEND = 1
        private const val RESEND = 2
        /**
         * Button texts come from a default AlertParams, so the tests follow whatever labels it
         * holds.
         */
        private val OK = AlertDialogFragment.AlertParams().positiveButtonText
        private val CANCEL = AlertDialogFragment.AlertParams().negativeButtonText
    }
}
