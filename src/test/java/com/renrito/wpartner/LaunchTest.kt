/*
 * Runs the app's launch path under Robolectric from the manifest's launcher activity and
 * Application class, against AppServer. It covers start-up, the splash and its config fetch, the
 * update prompt, routing, back to exit, new intents, network error dialogs and the idle restart.
 * setUp resets process-wide state (the App Startup initializer, FirebaseApp and NetworkConfig's
 * cached config) so each test starts like a new process. The TokenService shadow answers with a
 * fixed messaging token. Every launched controller is recorded and destroyed in reverse order
 * before the server stops. Helpers idle the main looper in simulated time and read results from
 * shadow web views and the dialog tagged "InfoDialogFragment".
 */
package com.renrito.wpartner

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import app.link.DeepLinkHolder
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.renrito.wpartner.navigation.NavigationProvider
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
import com.renrito.wpartner.ui.SettingsActivity
import com.renrito.wpartner.ui.dialog.InfoDialogFragment
import com.renrito.wpartner.ui.viewmodel.MainViewModel
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Issue 5's jobs, each run from the manifest's launcher activity under the manifest's Application
 * against the stand-in server: app start, splash and config, update prompt, routing, back to exit,
 * new intents, network errors by tag, idle restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [LaunchTest.TokenService::class],
    // the idle check reads the wall clock: these classes get the host's clock, so a run can let hours pass
    instrumentedPackages = ["com.renrito.wpartner.ActivityTracker", "com.renrito.wpartner.AppValidCheckManager"],
)
class LaunchTest {

    /** Firebase's cloud can't be reached: the token task completes as the service would answer. */
    @Implements(FirebaseMessaging::class, isInAndroidSdk = false)
    class TokenService {
        /**
         * Returns an already completed Task holding TOKEN, so listeners on the token run with no
         * network. The registration test expects exactly this value.
         */
        @Implementation
        fun getToken(): Task<String> = Tasks.forResult(TOKEN)
    }

    private val server = AppServer()
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every launched controller so tearDown can destroy it. A test that destroys a
     * controller itself removes it from this list.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * The same preference file the app writes; the tests read prevCode, check_cookie_name and
     * push_token_api_url from it.
     */
    private val prefs get() = app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // a new process: App Startup and Firebase hold no state from an earlier run
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        FirebaseApp.clearInstancesForTest()
        // a new process: no config in memory yet; the device has an id
        NetworkConfig.getInstance().configResponse = null
        // A fixed ANDROID_ID, which the routing test expects as deviceId in the token
        // registration.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-t5")
        AppDriver.startAppStartup()
        AppDriver.start(server)
    }

    @After
    fun tearDown() {
        // Runs newest first. runCatching lets a controller that is already finished or destroyed
        // fail alone, without skipping the rest or the server stop.
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        AppDriver.stop(server)
    }

    // ---- one test per job ----

    @Test
    fun appStart_setsUpNetworkDeepLinksFirebaseAndVersion() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry must resolve to MainActivity.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        assertTrue(app is WPartnerApplication)
        launchThroughSplash()

        val config = NetworkConfig.getInstance()
        assertTrue(config.initialized)
        assertTrue(config.userAgent!!.endsWith(" MPartner Android App/1.0.0"))
        assertEquals(config.userAgent, config.httpHeaderMap["User-agent"])
        assertTrue(DeepLinkHolder.action is NavigationProvider)
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        assertEquals(1, prefs.getInt("prevCode", 0))
    }

    @Test
    fun splash_playsLogoPostsSignatureAndKeepsConfig() {
        val activity = launch().get()
        // A splash fragment is present while the splash runs, and a non-null composition means its
        // logo animation has loaded.
        val splash = AppDriver.splashFragment(activity)!!
        val logo = splash.requireView().findViewById<LottieAnimationView>(R.id.iv_splash_logo)!!
        assertNotNull(logo.composition)

        // Waits on the home URL alone, passing null for the activity. Exactly one signature post
        // is expected by then.
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(activity) })
        assertEquals(1, server.signatures().size)
        val config = NetworkConfig.getInstance().configResponse!!
        assertEquals(server.url("/m/main"), config.data!!.urls!!.main)
        assertEquals("WP_SESSION", prefs.getString("check_cookie_name", null))
        assertEquals(server.url(AppServer.REGIST_TOKEN_PATH), prefs.getString("push_token_api_url", null))
        // The identity check (===) shows the view model holds the same config object as
        // NetworkConfig.
        assertTrue(ViewModelProvider(activity).get(MainViewModel::class.java).configData.value === config)
    }

    @Test
    fun updatePrompt_status1_offersStoreAndCancel_cancelContinues() {
        server.setUpdateInfo(1, "Please update")
        val activity = launchThroughSplash()
        val dialog = infoDialog(activity)!!
        assertEquals("Please update", dialog.text(R.id.tv_msg))
        assertEquals(app.getString(android.R.string.ok), dialog.text(R.id.b_right))
        assertEquals(app.getString(android.R.string.cancel), dialog.text(R.id.b_left))
        assertTrue(dialog.isCancelable)
        // No URL has loaded while the status 1 prompt shows, so routing waits for the user's
        // answer.
        assertNull(lastLoadedUrl(activity))

        dialog.click(R.id.b_left)
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(activity) })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun routing_cleansUpSessionRefreshesTokenLoadsHomeThenRemovesSplash() {
        val cookies = CookieManager.getInstance()
        // The cookie name matches check_cookie_name from the config. Because autoLoginCheck is not
        // set, routing must empty it.
        cookies.setCookie(".market.example", "WP_SESSION=user-1; domain=.market.example")
        postNotification()
        val activity = launch().get()

        // Both conditions share one wait, so the test passes whichever of the two finishes first.
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(activity) && server.lastRegistration() != null })
        // not auto-login: the check cookie is emptied and the notifications are gone; the token is registered
        assertFalse(cookies.getCookie(".market.example").orEmpty().contains("WP_SESSION=user"))
        assertTrue(shadowOf(notificationManager()).allNotifications.isEmpty())
        val registration = server.lastRegistration()!!
        assertEquals(TOKEN, registration["token"].asString)
        assertEquals("device-t5", registration["deviceId"].asString)
        // the splash stays until the home page has finished loading
        assertTrue(AppDriver.splashFragment(activity)!!.isAdded)
        finishPage(activity)
        assertNull(AppDriver.splashFragment(activity))
    }

    @Test
    fun back_oncePromptsTwiceWithin1500msExitsAndClearsNotifications() {
        val activity = launchHome().get()
        idle(2_000)
        postNotification()

        pressBack(activity)
        assertEquals(app.getString(R.string.app_finish_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // The second press comes 1000 ms after the first, inside the 1500 ms window. It exits and
        // clears the notification posted before the first press.
        idle(1_000)
        pressBack(activity)
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(notificationManager()).allNotifications.isEmpty())
    }

    @Test
    fun newIntent_reloadsLoadsUrlAndHandlesDeepLink() {
        val controller = launchHome()
        val activity = controller.get()
        val webView = shadowOf(webView(activity))

        val reloads = webView.reloadInvocations
        // INTENT_WEB_RELOAD true reloads the current page; the count before it is the baseline.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("INTENT_WEB_RELOAD", true))
        assertTrue(AppDriver.idleUntil(null) { webView.reloadInvocations > reloads })

        val page = server.url("/m/order/7")
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("INTENT_WEB_RELOAD_URL", page))
        assertTrue(AppDriver.idleUntil(null) { webView.lastLoadedUrl == page })

        val redirect = server.url("/m/event")
        val link = Intent(Intent.ACTION_VIEW, menuLink(redirect))
        // A VIEW intent with the menu link starts a new MainActivity carrying the redirect. The
        // asserts below show the link's data is cleared once it is handled.
        controller.newIntent(link)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(redirect, started.getStringExtra("INTENT_WEB_RELOAD_URL"))
        assertNull(link.data)
    }

    @Test
    fun networkErrors_goByTypeAndStatusToTheirTagOnly() {
        launchHome()
        // The settings activity is recorded so tearDown destroys it. It stays open to show errors
        // reach only their own screen.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().also { controllers.add(it) }.get()

        // the app is launched again while the settings screen listens: its splash fails with 404
        server.failNext(AppServer.INIT_APP_INFO_PATH, 404)
        val main = launchThroughSplash()
        assertEquals(app.getString(R.string.net_error_4xx), infoDialog(main)!!.text(R.id.tv_msg))
        assertNull(infoDialog(settings))

        // a settings request dropped without an answer shows in settings only
        server.failNext(AppServer.REGIST_TOKEN_PATH, 0, 2)
        // Toggling the push switch sends a token request that fails without an answer. The message
        // may be either the timeout or the no-connection text.
        settings.findViewById<CompoundButton>(R.id.sw_push_notify)!!.toggle()
        assertTrue(AppDriver.idleUntil(null) { infoDialog(settings) != null })
        val message = infoDialog(settings)!!.text(R.id.tv_msg)
        assertTrue(message, message == app.getString(R.string.net_error_timeout) || message == app.getString(R.string.net_error_no_connection))

        // the splash dialog still retries the splash
        val requests = server.requestCount(AppServer.INIT_APP_INFO_PATH)
        // The right button on the splash error dialog retries the app info request, which raises
        // the request count.
        infoDialog(main)!!.click(R.id.b_right)
        assertTrue(AppDriver.idleUntil(null) { server.requestCount(AppServer.INIT_APP_INFO_PATH) > requests })
    }

    @Test
    fun idleCheck_restartsAfter5HoursAndRestoresSavedConfigWithin() {
        val first = launchHome()
        val saved = Bundle()
        // Pauses, saves state into the Bundle, stops and destroys. The controller is then dropped
        // from the list so tearDown does not destroy it twice.
        first.pause().saveInstanceState(saved).stop()
        first.destroy()
        controllers.remove(first)

        // the process was gone: a new MainActivity comes back from the saved state within 5 hours
        NetworkConfig.getInstance().configResponse = null
        // Four hours is under the five-hour limit. The new activity refills the config from the
        // saved Bundle without a fetch and starts nothing else.
        ShadowSystemClock.advanceBy(Duration.ofHours(4))
        val restored = Robolectric.buildActivity(MainActivity::class.java, launchIntent()).setup(saved)
        controllers.add(restored)
        assertEquals(server.url("/m/main"), NetworkConfig.getInstance().configResponse!!.data!!.urls!!.main)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // left for more than 5 hours: coming back restarts the task from the launcher
        restored.pause().stop()
        // Five hours and one minute pass while stopped. On resume the task restarts from
        // MainActivity with FLAG_ACTIVITY_CLEAR_TASK, which the bitwise and checks among the
        // intent's flags.
        ShadowSystemClock.advanceBy(Duration.ofHours(5).plusMinutes(1))
        restored.start().resume()
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    // ---- branches the jobs rest on ----

    @Test
    fun splashError_retryRunsSplashAgain_closeExits() {
        server.failNext(AppServer.INIT_APP_INFO_PATH, 503)
        // the failure is handled by the splash: nothing reaches the app's last-resort error handler
        val unhandled = ArrayList<Throwable>()
        // `!!` requires the app to have installed an RxJava error handler. The wrapper records
        // each error while still forwarding it, and the original is put back right after launch.
        val appHandler = RxJavaPlugins.getErrorHandler()!!
        RxJavaPlugins.setErrorHandler { unhandled.add(it); appHandler.accept(it) }
        val activity = launchThroughSplash()
        RxJavaPlugins.setErrorHandler(appHandler)
        assertEquals(emptyList<Throwable>(), unhandled)
        val dialog = infoDialog(activity)!!
        assertEquals(app.getString(R.string.net_error_5xx), dialog.text(R.id.tv_msg))
        assertEquals(app.getString(R.string.refresh), dialog.text(R.id.b_right))
        assertEquals(app.getString(R.string.close), dialog.text(R.id.b_left))
        dialog.click(R.id.b_right)
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(activity) })
        // Two requests reached the server: the failed one and the retry.
        assertEquals(2, server.requestCount(AppServer.INIT_APP_INFO_PATH))

        // The next two app info requests fail with no answer. Close on that dialog finishes the
        // activity.
        server.failNext(AppServer.INIT_APP_INFO_PATH, 0, 2)
        val second = launchThroughSplash()
        infoDialog(second)!!.click(R.id.b_left)
        assertTrue(second.isFinishing)
    }

    @Test
    fun updatePrompt_status2_forcesStoreAndExit() {
        server.setUpdateInfo(2, "Update required")
        val activity = launchThroughSplash()
        val dialog = infoDialog(activity)!!
        assertFalse(dialog.isCancelable)
        // Status 2 makes the dialog not cancelable and hides the left button, leaving only the
        // store button.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.b_left)!!.visibility)

        dialog.click(R.id.b_right)
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), store.data)
        assertTrue(activity.isFinishing)
        assertNull(lastLoadedUrl(activity))
    }

    @Test
    fun updatePrompt_backContinuesOnStatus1AndExitsOnStatus2() {
        server.setUpdateInfo(1, "Please update")
        val first = launchThroughSplash()
        // Back goes to the dialog's own Dialog, a Window.Callback. Status 1 continues to home,
        // while status 2 finishes the activity.
        pressBack(infoDialog(first)!!.dialog!!)
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(first) })

        server.setUpdateInfo(2, "Update required")
        val second = launchThroughSplash()
        pressBack(infoDialog(second)!!.dialog!!)
        assertTrue(second.isFinishing)
    }

    @Test
    fun launchDeepLink_opensRedirectOnHomeAsTargetUrl() {
        val redirect = server.url("/m/event")
        // setClass aims the VIEW intent at MainActivity and keeps its menu link data.
        val controller = launch(Intent(Intent.ACTION_VIEW, menuLink(redirect)).setClass(app, MainActivity::class.java))
        val activity = controller.get()
        // The peek call leaves the intent queued, so nextStartedActivity can still take it on the
        // next line.
        assertTrue(AppDriver.idleUntil(null) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null })
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(redirect, started.getStringExtra("INTENT_WEB_RELOAD_URL"))

        // the running MainActivity receives it (single top) before any page has loaded
        controller.newIntent(started)
        // Since no page has loaded yet, the redirect becomes a query on the home page instead of
        // being loaded directly. For example, /m/main?targetUrl=<redirect> is loaded.
        assertTrue(AppDriver.idleUntil(null) { lastLoadedUrl(activity) != null })
        val loaded = Uri.parse(lastLoadedUrl(activity))
        assertEquals("/m/main", loaded.path)
        assertEquals(redirect, loaded.getQueryParameter("targetUrl"))
    }

    @Test
    fun back_pressesFurtherApartOnlyPrompt_autoLoginKeepsNotificationsOnExit() {
        // commit writes synchronously, so auto-login is already set when launch reads it.
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putBoolean("autoLoginCheck", true).commit()
        val activity = launchHome().get()
        idle(2_000)
        postNotification()

        pressBack(activity)
        // The presses are 1600 ms apart, more than 1500, so the second only prompts again. The
        // third comes 500 ms later and exits, and with auto-login the notification stays.
        idle(1_600)
        pressBack(activity)
        assertFalse(activity.isFinishing)

        idle(500)
        pressBack(activity)
        assertTrue(activity.isFinishing)
        assertEquals(1, shadowOf(notificationManager()).allNotifications.size)
    }

    @Test
    fun idleCheck_savedConfigOlderThan5HoursRestartsInsteadOfRestoring() {
        val first = launchHome()
        val saved = Bundle()
        // The activity is paused and saved but not stopped. It stays in controllers for tearDown.
        first.pause().saveInstanceState(saved)

        NetworkConfig.getInstance().configResponse = null
        // Five hours and one minute is past the limit, so create does not restore the config. It
        // removes KEY_INIT_DATA from the Bundle and starts MainActivity again.
        ShadowSystemClock.advanceBy(Duration.ofHours(5).plusMinutes(1))
        controllers.add(Robolectric.buildActivity(MainActivity::class.java, launchIntent()).create(saved))
        assertNull(NetworkConfig.getInstance().configResponse)
        assertFalse(saved.containsKey(ActivityTracker.KEY_INIT_DATA))
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
    }

    // ---- helpers ----

    private fun launchIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun launch(intent: Intent = launchIntent()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controllers.add(it) }

    /** Launches and idles until the home page has loaded and the splash is gone. */
    private fun launchHome(): ActivityController<MainActivity> = launch().also {
        // Waits for the home URL, then reports the page finished so routing can remove the splash.
        assertTrue(AppDriver.idleUntil(null) { homeLoaded(it.get()) })
        finishPage(it.get())
        assertNull(AppDriver.splashFragment(it.get()))
    }

    /** Launches and idles until the splash has routed or a dialog shows over it. */
    private fun launchThroughSplash(): MainActivity {
        val activity = launch().get()
        // Stops waiting at whichever comes first: the activity finishing, a dialog showing, or any
        // URL loading.
        assertTrue(AppDriver.idleUntil(null) {
            activity.isFinishing || infoDialog(activity) != null || lastLoadedUrl(activity) != null
        })
        return activity
    }

    /**
     * Home means the exact /m/main URL on this test's server.
     */
    private fun homeLoaded(activity: Activity) = lastLoadedUrl(activity) == server.url("/m/main")

    /**
     * single fails if the activity holds anything other than exactly one WebView.
     */
    private fun webView(activity: Activity): WebView =
        AppDriver.views(activity.window.decorView, WebView::class.java).single()

    /**
     * Returns the first URL any web view has loaded, or null when none has loaded a page.
     */
    private fun lastLoadedUrl(activity: Activity): String? =
        AppDriver.views(activity.window.decorView, WebView::class.java).firstNotNullOfOrNull { shadowOf(it).lastLoadedUrl }

    /** The web engine reports the page it was asked for as loaded. */
    private fun finishPage(activity: Activity) {
        val webView = webView(activity)
        val shadow = shadowOf(webView)
        // Replays the engine's callbacks in order: page started, progress 100, page finished. The
        // chrome client may be unset, hence the safe call, and 100 ms of idling lets the app
        // react.
        shadow.webViewClient.onPageStarted(webView, shadow.lastLoadedUrl, null)
        shadow.webChromeClient?.onProgressChanged(webView, 100)
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        idle(100)
    }

    /**
     * as? yields null when no fragment has the tag or it is another type.
     */
    private fun infoDialog(activity: FragmentActivity): InfoDialogFragment? =
        activity.supportFragmentManager.findFragmentByTag("InfoDialogFragment") as? InfoDialogFragment

    private fun InfoDialogFragment.text(id: Int): String = requireView().findViewById<TextView>(id)!!.text.toString()

    private fun InfoDialogFragment.click(id: Int) {
        requireView().findViewById<View>(id)!!.performClick()
        // Idles 100 ms after the click so the work it posted, such as a retry or finish, runs
        // first.
        idle(100)
    }

    /**
     * Takes a Window.Callback so the same press works on an Activity or a Dialog.
     */
    private fun pressBack(target: Window.Callback) {
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(50)
    }

    /**
     * Builds a link of the form <app_scheme>://doEvent?renrito_json_action=<JSON> with a type 7
     * action, the same payload the bridge test passes directly.
     */
    private fun menuLink(redirect: String): Uri = Uri.Builder().scheme(app.getString(R.string.app_scheme)).authority("doEvent")
        .appendQueryParameter("renrito_json_action", """{"type":7,"value":"1000","option":{"redirectUrl":"$redirect"}}""")
        .build()

    private fun notificationManager() = app.getSystemService(NotificationManager::class.java)!!

    private fun postNotification() {
        // Posts notification id 7 on channel "t5". The tests then count allNotifications to see
        // whether the exit path cleared it.
        notificationManager().notify(7, Notification.Builder(app, "t5").setSmallIcon(android.R.drawable.ic_dialog_info).build())
    }

    /**
     * Advances the main looper by the given simulated milliseconds and runs the tasks due in that
     * span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    companion object {
        // Returned by the TokenService shadow and expected as the token in the server's last
        // registration.
        const val TOKEN = "fcm-token-t5"
    }
}
