/*
 * Robolectric tests for SettingsActivity, opened the way the page opens it, by calling
 * doMoveScreen("SETUP") on MainActivity's web view interface, and for its debug menu. setUp starts
 * AppServer, fixes the device id and the token, points the host's CookieManager at the app's own
 * cookie store and sets a session cookie. openSettings launches MainActivity once per test and
 * opens a fresh SettingsActivity on every call, waiting until the user id load ends.
 * awaitRegistration and awaitDialog run the main looper until the server or the fragment manager
 * shows the expected result. click first waits out the app's click debounce, so consecutive clicks
 * are not swallowed.
 */
package com.renrito.wpartner.ui

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.kyleduo.switchbutton.SwitchButton
import com.renrito.webview.WebFragmentActivity
import com.renrito.wmpwebmanager.webview.javainterface.PartnerWebviewInterface
import com.renrito.wpartner.BuildInfo
import com.renrito.wpartner.R
import com.renrito.wpartner.click.ClickTimer
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCookieManager
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.time.Duration

/**
 * Issue 8: the settings screen and the debug menu, opened as the app opens them (the page's
 * SETUP move after the splash has kept the config), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * This is a var because the debug menu test swaps in a server built from an edited config.
     */
    private var server = AppServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val wmpPref get() = app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
    /**
     * Caches the launched MainActivity so openSettings starts it only once per test; it is reset
     * to null when the server changes.
     */
    private var main: MainActivity? = null

    @Before
    fun setUp() {
        AppDriver.start(server)
        AppDriver.startAppStartup()
        // The registrations report this value as deviceId, and one test sets it to null instead.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-8")
        AppDriver.setFirebaseToken("token-8")
        // This must run before setCookie below, or the session cookie would go into a store the
        // app never reads.
        useAppCookieStore()
        // This cookie value is what the user id label shows and what authToken takes.
        CookieManager.getInstance().setCookie(server.baseUrl(), "WP_SESSION=user-8")
        // the host's clock starts again for each test; the app's click debounce keeps the last one
        ClickTimer.lastClickTime = 0
    }

    @After
    fun tearDown() = AppDriver.stop(server)

    // ---- job 1: push switch ----

    @Test
    fun pushSwitchStoresShowsRowAndSendsSettingsWithToken() {
        val settings = openSettings()
        val push = settings.view<SwitchButton>(R.id.sw_push_notify)
        // With an ANDROID_ID present, the push switch starts checked and enabled, and the night
        // row is visible.
        assertTrue(push.isChecked && push.isEnabled)
        assertEquals(View.VISIBLE, settings.view<View>(R.id.rl_push_notify_etiquette_container).visibility)

        // Turning push off stores wmp_talk_push false, hides the night row and sends chat false
        // with the token.
        val sent = awaitRegistration(settings) { push.performClick() }
        assertFalse(wmpPref.getBoolean("wmp_talk_push", true))
        assertEquals(View.GONE, settings.view<View>(R.id.rl_push_notify_etiquette_container).visibility)
        assertEquals("token-8", sent["token"].asString)
        assertEquals("device-8", sent["deviceId"].asString)
        assertFalse(sent["allowTarget"].asJsonArray[0].asJsonObject["chat"].asBoolean)

        // Turning it back on restores the stored value and the row.
        awaitRegistration(settings) { push.performClick() }
        assertTrue(wmpPref.getBoolean("wmp_talk_push", false))
        assertEquals(View.VISIBLE, settings.view<View>(R.id.rl_push_notify_etiquette_container).visibility)
    }

    @Test
    fun failedPushUpdateRollsBackAndRetryResends() {
        val settings = openSettings()
        val push = settings.view<SwitchButton>(R.id.sw_push_notify)
        server.failNext(AppServer.REGIST_TOKEN_PATH, 503)
        // The count is taken before the click, so it can show that exactly one request was made.
        val tries = server.requestCount(AppServer.REGIST_TOKEN_PATH)
        push.performClick()
        val dialog = awaitDialog(settings, "InfoDialogFragment")
        assertEquals(tries + 1, server.requestCount(AppServer.REGIST_TOKEN_PATH))
        // rolled back: switch, stored value and night-push row as before the change
        assertTrue(push.isChecked)
        assertTrue(wmpPref.getBoolean("wmp_talk_push", false))
        assertEquals(View.VISIBLE, settings.view<View>(R.id.rl_push_notify_etiquette_container).visibility)
        // The error dialog shows the 5xx message, and its right button offers a refresh.
        assertEquals(app.getString(R.string.net_error_5xx), dialog.view<TextView>(R.id.tv_msg).text.toString())
        val retry = dialog.view<TextView>(R.id.b_right)
        assertEquals(app.getString(R.string.refresh), retry.text.toString())

        // The retry resends the rolled-back state, so chat stays true and the switch stays
        // checked.
        val sent = awaitRegistration(settings) { retry.performClick() }
        assertTrue(sent["allowTarget"].asJsonArray[0].asJsonObject["chat"].asBoolean)
        assertTrue(push.isChecked)

        // the night-push switch rolls back its stored agreement the same way
        server.failNext(AppServer.REGIST_TOKEN_PATH, 503)
        // The night switch shows the inverse of the stored agreement: checked means not agreed.
        // After the failure, the agreement stays true and the switch returns to unchecked.
        settings.view<SwitchButton>(R.id.sw_push_notify_etiquette).performClick()
        awaitDialog(settings, "InfoDialogFragment")
        assertTrue(wmpPref.getBoolean("nightPushReceiveAgree", false))
        assertFalse(settings.view<SwitchButton>(R.id.sw_push_notify_etiquette).isChecked)
    }

    @Test
    fun withoutAndroidIdPushSwitchIsOffAndDisabled() {
        // A null ANDROID_ID leaves the push switch off and disabled, and the night row hidden.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        val settings = openSettings()
        val push = settings.view<SwitchButton>(R.id.sw_push_notify)
        assertFalse(push.isChecked)
        assertFalse(push.isEnabled)
        assertEquals(View.GONE, settings.view<View>(R.id.rl_push_notify_etiquette_container).visibility)
    }

    // ---- job 2: night-push and auto-login switches ----

    @Test
    fun nightPushStoresInverseAndSendsItAutoLoginOnlyStores() {
        val settings = openSettings()
        val night = settings.view<SwitchButton>(R.id.sw_push_notify_etiquette)
        assertFalse(night.isChecked)

        // Checking the night switch stores the agreement as false and sends nightAgreement false.
        val sent = awaitRegistration(settings) { night.performClick() }
        assertFalse(wmpPref.getBoolean("nightPushReceiveAgree", true))
        assertFalse(sent["nightAgreement"].asBoolean)

        // The request count proves that the auto-login switch only stores its value in the
        // UserInfo file and sends nothing.
        val requests = server.requests().size
        settings.view<SwitchButton>(R.id.sw_auto_login).performClick()
        idle(20)
        assertTrue(app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getBoolean("autoLoginCheck", false))
        assertEquals(requests, server.requests().size)
    }

    // ---- job 3: user id ----

    @Test
    fun userIdLabelShowsTokenThenLoadedUserIdWithProgress() {
        // The first opening shows user-8, taken from the session cookie.
        assertEquals("user-8", openSettings().view<TextView>(R.id.tv_user).text.toString())

        CookieManager.getInstance().setCookie(server.baseUrl(), "WP_SESSION=user-9")
        // The resumed callback sees the screen before the load runs: the old label user-8 and a
        // visible progress bar. Afterwards the label reads user-9 and authToken becomes user-9.
        val second = openSettings { loading ->
            assertEquals("user-8", loading.view<TextView>(R.id.tv_user).text.toString())
            assertEquals(View.VISIBLE, loading.view<View>(R.id.pb_loading).visibility)
        }
        assertEquals("user-9", second.view<TextView>(R.id.tv_user).text.toString())
        assertEquals("user-9", NetworkConfig.getInstance().authToken)
    }

    @Test
    fun failedUserIdLoadClearsAuthToken() {
        openSettings()
        assertEquals("user-8", NetworkConfig.getInstance().authToken)
        // With no cookies the load fails, authToken is cleared and the progress bar is hidden.
        CookieManager.getInstance().removeAllCookie()
        val settings = openSettings()
        assertNull(NetworkConfig.getInstance().authToken)
        assertEquals(View.GONE, settings.view<View>(R.id.pb_loading).visibility)
    }

    // ---- job 4: terms ----

    @Test
    fun termRowsOpenTheirUrlInWebScreen() {
        val settings = openSettings()
        val rows = settings.view<ViewGroup>(R.id.ll_information)
        // data.notification.terms is an array of arrays. Flattened in order, term i must match row
        // i by its name, and its url must be what the click opens.
        val terms = server.config().getAsJsonObject("data").getAsJsonObject("notification").getAsJsonArray("terms")
            .flatMap { it.asJsonArray }.map { it.asJsonObject }
        assertEquals(terms.map { it["name"].asString }, (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.tv_label)!!.text.toString()
        })
        for ((i, term) in terms.withIndex()) {
            rows.getChildAt(i).performClick()
            // nextStartedActivity pops the intent, so each pass of the loop reads the intent its
            // own row's click started.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(WebFragmentActivity::class.java.name, intent.component?.className)
            assertEquals(term["url"].asString, intent.getStringExtra("IntentNameWebUrl"))
            // Only the first term's screen is built, to check that its web view loads the URL
            // within 5000 ms.
            if (i == 0) {
                val web = Robolectric.buildActivity(WebFragmentActivity::class.java, intent).setup().get()
                assertTrue(AppDriver.idleUntil(web, 5_000) {
                    AppDriver.views(web.window.decorView, WebView::class.java).any { shadowOf(it).lastLoadedUrl == term["url"].asString }
                })
            }
        }
    }

    // ---- job 5: version label ----

    @Test
    fun tenAlternatingSwipesInOnePressRevealBuildInfo() {
        val settings = openSettings()
        val version = settings.view<TextView>(R.id.tv_version)
        assertEquals("Ver 1.0.0", version.text.toString())
        // Ten alternating moves in one press swap the label to the build info, which holds the
        // version, the build date as MM-dd and a hash part.
        swipe(version, 10)
        val date = SimpleDateFormat("MM-dd").format(BuildInfo.createdAt)
        assertEquals("v:1.0.0, b:$date, h:4f3840", version.text.toString())
    }

    @Test
    fun fewerSwipesOrSwipesSplitOverPressesRevealNothing() {
        val version = openSettings().view<TextView>(R.id.tv_version)
        // Nine moves are one too few.
        swipe(version, 9)
        assertEquals("Ver 1.0.0", version.text.toString())
        // Two presses of five moves each reveal nothing, so the count does not carry over from one
        // press to the next.
        swipe(version, 5)
        swipe(version, 5)
        assertEquals("Ver 1.0.0", version.text.toString())
    }

    // ---- job 6: logout and close ----

    @Test
    fun logoutYesClearsTokenAndLogsOutNoDoesNothingCloseFinishes() {
        val settings = openSettings()
        // The check cookie that logout must expire.
        CookieManager.getInstance().setCookie(".market.example", "WP_SESSION=user-8; domain=.market.example")
        val logoutRow = settings.view<View>(R.id.rl_logout)

        click(logoutRow)
        var dialog = awaitDialog(settings, "InfoDialogFragment")
        assertEquals(app.getString(R.string.settings_logout_question), dialog.view<TextView>(R.id.tv_msg).text.toString())
        val requests = server.requests().size
        // The left button answers no: nothing is sent and authToken is kept.
        dialog.view<View>(R.id.b_left).performClick()
        idle(20)
        assertEquals("user-8", NetworkConfig.getInstance().authToken)
        assertEquals(requests, server.requests().size)

        click(logoutRow)
        dialog = awaitDialog(settings, "InfoDialogFragment")
        // The right button logs out: authToken is cleared and the push settings are registered
        // again, while the screen stays open.
        val sent = awaitRegistration(settings) { dialog.view<View>(R.id.b_right).performClick() }
        assertNull(NetworkConfig.getInstance().authToken)
        // the check cookie is expired (the host keeps it, emptied) and the push settings are sent again
        assertFalse(CookieManager.getInstance().getCookie(".market.example").orEmpty().contains("user-8"))
        assertEquals("token-8", sent["token"].asString)
        assertFalse(settings.isFinishing)

        // The first child of the title bar is the close button, and clicking it finishes the
        // activity.
        click(settings.view<ViewGroup>(R.id.rl_title).getChildAt(0))
        assertTrue(settings.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun closeButtonLogoutArrowAndSwitchWordsShow() {
        val settings = openSettings()
        val close = settings.view<ViewGroup>(R.id.rl_title).getChildAt(0)
        val arrow = settings.view<View>(R.id.tv_logout_arrow)
        // Samples the close button 6 px from its top and the logout arrow at its centre.
        val shown = listOf(AppDriver.colourAt(close, close.width / 2, 6), AppDriver.colourAt(arrow, arrow.width / 2, arrow.height / 2))
        assertTrue(shown.toString(), AppDriver.shownAndApart(shown))
        // Only labels that are shown with a non-zero width count, so a hidden label cannot pass
        // the check.
        val words = AppDriver.views(settings.window.decorView, TextView::class.java).filter { it.isShown && it.width > 0 }.map { it.text.toString() }
        assertTrue(words.toString(), words.containsAll(listOf("Close", "Auto login", "Push notifications", "Notifications at night")))
    }

    // ---- job 7: debug menu ----

    @Test
    fun rightPasswordOpensDebugMenuThatClearsCookiesAndAppData() {
        val settings = openSettings()
        // The right password opens DebugMenuFragment with two entries. Cookie Clear removes the
        // cookies, and APP Data Clear empties WMP_PREF; each then restarts MainActivity.
        openDebugMenu(settings, "debug1234")
        val menu = awaitDialog(settings, "DebugMenuFragment")
        val items = menu.view<RecyclerView>(R.id.rv_test_list)
        val labels = (0 until items.childCount).map { items.getChildAt(it) }
        assertEquals(listOf("Cookie Clear", "APP Data Clear"), labels.map { it.findViewById<TextView>(R.id.tv_label)!!.text.toString() })

        labels[0].performClick()
        assertNull(CookieManager.getInstance().getCookie(server.baseUrl()))
        assertRestart()

        // WMP_PREF is confirmed to have content first, so the empty check afterwards means
        // something.
        assertTrue(wmpPref.all.isNotEmpty())
        labels[1].performClick()
        idle(5)
        assertTrue(wmpPref.all.isEmpty())
        assertRestart()
    }

    @Test
    fun debugMenuNeedsConfigHashAndRightPassword() {
        val settings = openSettings()
        // A wrong password opens neither the password dialog's menu nor the menu itself.
        openDebugMenu(settings, "debug12345")
        idle(10)
        assertNull(settings.supportFragmentManager.findFragmentByTag("DebugMenuDialog"))
        assertNull(settings.supportFragmentManager.findFragmentByTag("DebugMenuFragment"))
        // the negative button only closes the password dialog
        click(debugEntry(settings))
        awaitDialog(settings, "DebugMenuDialog").view<View>(R.id.b_negative).performClick()
        idle(10)
        assertNull(settings.supportFragmentManager.findFragmentByTag("DebugMenuDialog"))
        assertNull(settings.supportFragmentManager.findFragmentByTag("DebugMenuFragment"))

        // a config without the hash: the entry opens nothing
        AppDriver.stop(server)
        val config = Files.createTempFile("config", ".json")
        // Reads stubs/server/config.json under the basedir system property, or under the working
        // directory if it is unset.
        val text = String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."), "stubs", "server", "config.json")))
        // Drops the cheatPasswordHash entry along with its trailing comma. The JSON stays valid
        // only while that entry is not the last in its object.
        Files.write(config, text.replace(Regex("\"cheatPasswordHash\"\\s*:\\s*\"[0-9a-f]+\","), "").toByteArray())
        server = AppServer(config)
        AppDriver.start(server)
        // MainActivity is launched again, so its splash keeps the new config.
        main = null
        // The session cookie is set again for the new server's base URL.
        CookieManager.getInstance().setCookie(server.baseUrl(), "WP_SESSION=user-8")
        val plain = openSettings()
        click(debugEntry(plain))
        idle(10)
        // Without the hash, the debug entry opens no password dialog.
        assertNull(plain.supportFragmentManager.findFragmentByTag("DebugMenuDialog"))
    }

    // ---- helpers ----

    /**
     * Launches the app (once per test), lets the splash keep the config, and opens settings as the
     * page's SETUP move does; [resumed] sees the screen before anything the host queued has run.
     */
    private fun openSettings(resumed: (SettingsActivity) -> Unit = {}): SettingsActivity {
        // Inside the initializer, main still means the field, and also() fills it, so later calls
        // reuse this MainActivity.
        val main = main ?: Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            check(AppDriver.runSplash(it)) { "splash did not end" }
            idle(10)
            main = it
        }
        // The first web view in MainActivity's window carries PartnerWebviewInterface.
        val webView = AppDriver.views(main.window.decorView, WebView::class.java).first()
        (shadowOf(webView).getJavascriptInterface("PartnerWebviewInterface") as PartnerWebviewInterface).doMoveScreen("SETUP")
        // Reads the intent that the SETUP move started, and builds SettingsActivity from it by
        // hand.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        // The lifecycle stops at resume, so resumed sees the screen before visible() runs and any
        // queued task has run.
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, intent).create().start().postCreate(null).resume()
        resumed(controller.get())
        val settings = controller.visible().get()
        // Waits up to 10 s for the user id load to hide the progress bar.
        check(AppDriver.idleUntil(settings, 10_000) { settings.view<View>(R.id.pb_loading).visibility == View.GONE }) {
            "user id load did not end"
        }
        return settings
    }

    /** Runs [action] and returns the registration the server then receives, once the app has handled the answer. */
    private fun awaitRegistration(activity: SettingsActivity, action: () -> Unit): JsonObject {
        // Registrations are compared by identity, so a new answer from lastRegistration marks a
        // new request.
        val before = server.lastRegistration()
        action()
        check(AppDriver.idleUntil(activity, 10_000) { server.lastRegistration() !== before }) { "no registration sent" }
        // Further steps let the app handle the answer before the caller makes its assertions.
        idle(10)
        return server.lastRegistration()
    }

    private fun awaitDialog(activity: SettingsActivity, tag: String): View {
        var found: View? = null
        check(AppDriver.idleUntil(activity, 10_000) {
            // A dialog fragment only counts once its dialog is showing. Its decor view is returned
            // so its buttons can be found.
            found = (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView
            found != null
        }) { "$tag not shown" }
        return found!!
    }

    private fun openDebugMenu(settings: SettingsActivity, password: String) {
        click(debugEntry(settings))
        val dialog = awaitDialog(settings, "DebugMenuDialog")
        dialog.view<EditText>(R.id.ed_password_input).setText(password)
        dialog.view<View>(R.id.b_positive).performClick()
        idle(5)
    }

    /** The bound entry under the version label. */
    private fun debugEntry(settings: SettingsActivity): View {
        val version = settings.view<View>(R.id.tv_version)
        val root = version.parent as ViewGroup
        // The entry is the next sibling of the version label in the same parent.
        return root.getChildAt(root.indexOfChild(version) + 1)
    }

    private fun assertRestart() {
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // The restart must clear the task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** One press on [view] with [count] moves alternating right and left, then the release. */
    private fun swipe(view: View, count: Int) {
        // All events share one down time, so they form a single gesture.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (i in 0 until count) {
            // Moves alternate between x 200 and x 0 around the press at x 100. With count 10, that
            // is five moves right and five moves left, at t to t + 9.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, if (i % 2 == 0) 200f else 0f, 10f, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + count, MotionEvent.ACTION_UP, 100f, 10f, 0))
    }

    /** A user's click: after the app's 300 ms click debounce. */
    private fun click(view: View) {
        // Moves the clock 301 ms, just past the 300 ms debounce. ClickTimer is reset in setUp,
        // because the host's clock starts again for each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(301))
        // performClick returns true only if the view has a click listener.
        assertTrue(view.performClick())
        idle(2)
    }

    /**
     * Each step moves the main looper's clock by AppDriver.STEP_MS and runs the tasks that are
     * due.
     */
    private fun idle(steps: Int) = repeat(steps) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppDriver.STEP_MS)) }

    /**
     * Throws if the id is missing from the activity.
     */
    private fun <T : View> SettingsActivity.view(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    /**
     * The app keeps CookieManager.getInstance() in its process-wide cookie jar, while the host makes a
     * new cookie store for each test: the host hands out the app's store again, emptied.
     */
    private fun useAppCookieStore() {
        // The app's cookie jar holds its CookieManager in a private field named cookieManager.
        val jar = NetworkConfig.getInstance().cookieJar
        val store = jar.javaClass.getDeclaredField("cookieManager").apply { isAccessible = true }.get(jar) as CookieManager
        store.removeAllCookie()
        // Emptied first, then handed to ShadowCookieManager, so the cookies of earlier tests never
        // reach this one.
        ShadowCookieManager::class.java.getDeclaredField("cookieManager").apply { isAccessible = true }.set(null, store)
    }

}
