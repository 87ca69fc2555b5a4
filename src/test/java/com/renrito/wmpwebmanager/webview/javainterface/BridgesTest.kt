/*
 * Launches the app's main web view under Robolectric and calls each JavaScript interface object
 * the way a page would, from a separate thread. Each test then checks the effect on web settings,
 * views, preferences, toasts and started intents. BridgesTest holds one test per bridge, plus one
 * for a page covered by another. AppRun supplies launching through the splash, simulated-time
 * idling, view lookup and the bridge-thread runner. Every test follows the same order: setUp
 * starts AppServer and App Startup, AppRun.launch brings up MainActivity, the interface is fetched
 * from the shadow web view by its registered name, and tearDown stops the server.
 */
package com.renrito.wmpwebmanager.webview.javainterface

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renrito.android.view.WmpTitleLayout
import com.renrito.android.view.WmpWebNavigationLayout
import com.renrito.webview.base.CommonWebView
import com.renrito.webview.javascript.JavascriptBridge
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.session.isAutoLoginChecked
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
import com.renrito.wpartner.ui.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Each bridge the app adds to its main web view, called as the page calls it. */
@RunWith(RobolectricTestRunner::class)
class BridgesTest {
    /**
     * JUnit makes a new test instance for every test, so each test gets its own AppServer, which
     * setUp starts and tearDown stops.
     */
    private val server = AppServer()
    /**
     * A getter, so every read returns the application of the current Robolectric environment
     * rather than one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppRun.setUp(server)

    @After
    fun tearDown() = AppDriver.stop(server)

    @Test
    fun androidInterfaceSetsBackScriptAndMultipleWindows() {
        val activity = AppRun.launch().get()
        val web = AppRun.webView(activity)
        // The cast fails the test if a different object is registered under this interface name.
        val bridge = shadowOf(web).getJavascriptInterface("WmpAndroidInterface") as JavascriptBridge
        // Multiple windows start enabled, so the next assert can only pass if the bridge call
        // turned them off.
        assertTrue(web.settings.supportMultipleWindows())
        // Both calls run in one bridge-thread pass, and onBridgeThread then idles the main looper
        // so work they posted applies before the assert.
        AppRun.onBridgeThread { bridge.setSupportMultipleWindows(false); bridge.setBackScript("page.onBack()") }
        assertFalse(web.settings.supportMultipleWindows())

        // back asks the page first: "true" means the page handled it
        AppRun.pressBack(activity)
        // The first press evaluates the page's back script and leaves its result callback pending,
        // so no toast can appear yet.
        assertEquals("page.onBack()", shadowOf(web).lastEvaluatedJavascript)
        // The page answers "true" through the captured callback, meaning it handled back itself,
        // so the app adds nothing.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        AppRun.idle()
        assertNull(ShadowToast.getLatestToast())
        AppRun.pressBack(activity)
        // An answer of "false" hands back to the app's own handling, which shows the exit prompt
        // toast.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        AppRun.idle()
        assertEquals(activity.getString(com.renrito.wpartner.R.string.app_finish_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appInterfaceAppliesWebUiOpenUiReloadsAndFinishes() {
        val activity = AppRun.launch().get()
        val web = AppRun.webView(activity)
        val bridge = shadowOf(web).getJavascriptInterface("WmpAppInterface") as WmpAppInterface
        // Index 0 is the fragment tagged "WebFragment_0", the first web page.
        val page = AppRun.page(activity, 0)
        assertFalse(AppRun.navigationShown(page))
        AppRun.onBridgeThread {
            // Each JSON section drives one part of the page: titleName sets the title text,
            // navigation active shows the navigation bar, and swipeRefresh active false disables
            // the SwipeRefreshLayout.
            bridge.setWebUI("""{"titleInfo":{"titleName":"Orders"},"navigationInfo":{"active":true},"swipeRefreshInfo":{"active":false}}""")
        }
        assertEquals("Orders", AppRun.title(page))
        assertTrue(AppRun.navigationShown(page))
        assertFalse(AppDriver.views(page, SwipeRefreshLayout::class.java).single().isEnabled)

        // Taking the count first means the assert checks that reloadAll caused exactly one reload.
        val reloads = shadowOf(web).reloadInvocations
        AppRun.onBridgeThread { bridge.reloadAll() }
        assertEquals(reloads + 1, shadowOf(web).reloadInvocations)

        // kept for the next page the web view opens (window.open)
        AppRun.onBridgeThread { bridge.setWebOpenUI("""{"titleInfo":{"titleName":"Detail"}}""") }
        // Calls onCreateWindow with isDialog false, isUserGesture true and no result message, as
        // window.open would. settle then lets the new page, index 1, load.
        shadowOf(web).webChromeClient.onCreateWindow(web, false, true, null)
        AppRun.settle(activity)
        // The new page shows the stored "Detail" title, not the "Orders" title of the first page.
        assertEquals("Detail", AppRun.title(AppRun.page(activity, 1)))

        AppRun.onBridgeThread { bridge.finishApp() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun globalInterfaceOpensDeepLinkAndClosesWebView() {
        val activity = AppRun.launch().get()
        val bridge = shadowOf(AppRun.webView(activity)).getJavascriptInterface("WmpGlobalInterface") as WmpGlobalInterface
        // Built from the server's own URL so the redirect points at the running AppServer.
        val redirect = server.url("/m/orders")
        // A type 7 action with option.redirectUrl makes the app start MainActivity with the
        // redirect in INTENT_WEB_RELOAD_URL. nextStartedActivity removes that intent from the
        // queue.
        AppRun.onBridgeThread { bridge.doDeepLink("""{"type":7,"value":"1000","option":{"redirectUrl":"$redirect"}}""") }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(redirect, started.getStringExtra("INTENT_WEB_RELOAD_URL"))
        AppRun.onBridgeThread { bridge.closeWebView() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webviewInterfaceRunsPageScriptsOnPauseAndResume() {
        // Keeps the controller, not only the activity, so the test can drive pause and resume.
        val controller = AppRun.launch()
        val web = AppRun.webView(controller.get())
        val bridge = shadowOf(web).getJavascriptInterface("WmpWebviewInterface") as WmpWebviewInterface
        // The pause script is given without parentheses and the resume script with them. The
        // asserts show the app appends "()" only to a bare name and never doubles it.
        AppRun.onBridgeThread { bridge.setOnPause("page.paused"); bridge.setOnResume("page.resumed()") }
        controller.pause()
        AppRun.idle()
        assertEquals("page.paused()", shadowOf(web).lastEvaluatedJavascript)
        controller.resume()
        AppRun.idle()
        assertEquals("page.resumed()", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun partnerInterfaceMovesScreenLogsInClearsHistoryAndCountsPushes() {
        // the device's launcher takes badge counts
        val launcherBadge = ComponentName("launcher.example", "launcher.example.BadgeReceiver")
        // Registers a receiver for the badge action before launch, so it is already listed when
        // the activity starts.
        shadowOf(app.packageManager).addReceiverIfNotPresent(launcherBadge)
        shadowOf(app.packageManager).addIntentFilterForReceiver(launcherBadge, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))
        val activity = AppRun.launch().get()
        val web = AppRun.webView(activity)
        val bridge = shadowOf(web).getJavascriptInterface("PartnerWebviewInterface") as PartnerWebviewInterface

        // "SETUP" opens SettingsActivity, while "Setup" starts nothing, so the screen name is
        // matched by exact case.
        AppRun.onBridgeThread { bridge.doMoveScreen("SETUP") }
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        AppRun.onBridgeThread { bridge.doMoveScreen("Setup") }
        assertNull(shadowOf(app).nextStartedActivity)

        // Waits for the token registration sent during launch, so the count read next is a
        // baseline. onLoginSuccess(true) must store auto-login and send one more registration.
        AppRun.idleUntil(activity) { server.requestCount(AppServer.REGIST_TOKEN_PATH) > 0 }
        val registered = server.requestCount(AppServer.REGIST_TOKEN_PATH)
        AppRun.onBridgeThread { bridge.onLoginSuccess(true) }
        assertTrue(isAutoLoginChecked(app))
        assertTrue(AppRun.idleUntil(activity) { server.requestCount(AppServer.REGIST_TOKEN_PATH) > registered })

        AppRun.onBridgeThread { bridge.clearHistory() }
        assertTrue(shadowOf(web).wasClearHistoryCalled())

        // Five is stored as push_count in WMP_PREF and broadcast as badge_count. last picks the
        // newest badge broadcast, and the -1 default makes a missing extra fail the assert.
        AppRun.onBridgeThread { bridge.updatePushCount(5) }
        assertEquals(5, app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE).getInt("push_count", 0))
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(5, badge.getIntExtra("badge_count", -1))
    }

    @Test
    fun coveredPageWaitsForItsRefreshAndResumeScript() {
        val activity = AppRun.launch().get()
        val below = AppRun.webView(activity)
        // The pause and resume scripts are set on the first page's bridge, before anything covers
        // it.
        val scripts = shadowOf(below).getJavascriptInterface("WmpWebviewInterface") as WmpWebviewInterface
        AppRun.onBridgeThread { scripts.setOnPause("page.paused"); scripts.setOnResume("page.resumed") }
        // window.open covers the page with a new one: the page below pauses
        shadowOf(below).webChromeClient.onCreateWindow(below, false, true, null)
        AppRun.settle(activity)
        assertEquals("page.paused()", shadowOf(below).lastEvaluatedJavascript)

        // webView returns the last CommonWebView in the decor view, which after window.open is the
        // new top page.
        val top = AppRun.webView(activity)
        // Both reload counts are captured before reloadAll, so each can be compared afterwards.
        val (belowReloads, topReloads) = shadowOf(below).reloadInvocations to shadowOf(top).reloadInvocations
        // reloadAll on the top page reloads only that page. The covered page's count stays
        // unchanged until it shows again.
        AppRun.onBridgeThread { (shadowOf(top).getJavascriptInterface("WmpAppInterface") as WmpAppInterface).reloadAll() }
        assertEquals(topReloads + 1, shadowOf(top).reloadInvocations)
        assertEquals(belowReloads, shadowOf(below).reloadInvocations)

        // window.close: the page below shows again, refreshes and runs its resume script
        shadowOf(top).webChromeClient.onCloseWindow(top)
        AppRun.settle(activity)
        // On close, the page below reloads exactly once, and its resume script is the last script
        // evaluated.
        assertEquals(belowReloads + 1, shadowOf(below).reloadInvocations)
        assertEquals("page.resumed()", shadowOf(below).lastEvaluatedJavascript)
    }
}

/** The app as a user starts it, and its page's side of the bridges. */
internal object AppRun {
    /**
     * Read on every access, like the test class's own app getter.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the server first, then App Startup, and sets the messaging token "token-1" that later
     * token registrations carry.
     */
    fun setUp(server: AppServer) {
        AppDriver.start(server)
        AppDriver.startAppStartup()
        AppDriver.setFirebaseToken("token-1")
    }

    /** Starts the launcher activity, runs the splash and lets the first page load. */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        // check throws IllegalStateException with "splash did not end" if runSplash returns false.
        // settle then lets the first page load.
        val controller = start(intent)
        check(AppDriver.runSplash(controller.get())) { "splash did not end" }
        settle(controller.get())
        return controller
    }

    /** Starts the launcher activity with [intent]'s data, if any. */
    fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, (intent ?: Intent()).setClass(app, MainActivity::class.java)).setup()

    /**
     * Runs a fixed ten rounds, each playing pending page loads and then one idle step; it does not
     * wait on a condition.
     */
    fun settle(activity: Activity) = repeat(10) { AppDriver.playPageLoads(activity); idle() }

    /**
     * Advances the main looper by AppDriver.STEP_MS of simulated time and runs every task that
     * falls due within it.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppDriver.STEP_MS))

    /**
     * Passes 10_000 as the limit to AppDriver.idleUntil. Callers assert on its Boolean result.
     */
    fun idleUntil(activity: Activity, done: () -> Boolean) = AppDriver.idleUntil(activity, 10_000, done)

    /**
     * last picks the newest web view, which is the top page when several are stacked. It throws if
     * there is none.
     */
    fun webView(activity: Activity): CommonWebView =
        AppDriver.views(activity.window.decorView, CommonWebView::class.java).last()

    /** Runs [call] as a page does: on the web view's JavaScript bridge thread; then lets the main thread run what it posted. */
    fun onBridgeThread(call: () -> Unit) {
        // Any throwable from the call is caught on the worker thread and rethrown here after join.
        // Without this, an assertion failing inside the call would end silently with the thread.
        var error: Throwable? = null
        val thread = Thread { try { call() } catch (e: Throwable) { error = e } }
        thread.start()
        thread.join()
        error?.let { throw it }
        // Three idle steps let the main thread run what the bridge call posted before the caller
        // asserts.
        repeat(3) { idle() }
    }

    /** The hardware back key, pressed and released. */
    fun pressBack(activity: Activity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // One idle step afterwards lets posted work, such as evaluating the back script, run
        // before callers check it.
        idle()
    }

    /**
     * The `!!` throws if no fragment has tag "WebFragment_<index>", and requireView throws if that
     * fragment has no view yet.
     */
    fun page(activity: FragmentActivity, index: Int): View =
        activity.supportFragmentManager.findFragmentByTag("WebFragment_$index")!!.requireView()

    /**
     * single throws unless the page has exactly one WmpTitleLayout holding exactly one TextView.
     */
    fun title(page: View): CharSequence =
        AppDriver.views(AppDriver.views(page, WmpTitleLayout::class.java).single(), TextView::class.java).single().text

    /**
     * Reads the visibility of the layout's first child rather than the layout's own. Only VISIBLE
     * counts as shown.
     */
    fun navigationShown(page: View): Boolean =
        (AppDriver.views(page, WmpWebNavigationLayout::class.java).single().getChildAt(0)).visibility == View.VISIBLE
}
