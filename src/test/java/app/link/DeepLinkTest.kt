/*
 * Robolectric tests that start the app against a local AppServer and bring a link in from three
 * sides: an app-scheme launch intent, a tapped push notification, and the page's script bridge.
 * Each test checks which activity starts, which reload url it carries, and what the web view loads
 * last. The server is set up before each test and stopped after it.
 */
package app.link

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import com.google.firebase.messaging.RemoteMessage
import com.renrito.wmpwebmanager.webview.javainterface.AppRun
import com.renrito.wmpwebmanager.webview.javainterface.WmpGlobalInterface
import com.renrito.wpartner.R
import com.renrito.wpartner.fcm.RenritoFCMService
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Deep links: renrito_json_action from the launch intent, a push or the page, and the menu link it opens. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val server = AppServer()
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppRun.setUp(server)

    @After
    fun tearDown() = AppDriver.stop(server)

    /**
     * Builds the link json, with the type, value and redirect the tests treat as a menu link.
     */
    private fun menuLink(redirect: String) = """{"type":7,"value":"1000","option":{"redirectUrl":"$redirect"}}"""

    /**
     * Wraps json in an app-scheme url with host doEvent, as a query parameter that Uri.Builder
     * percent-encodes.
     */
    private fun appLink(json: String) = Uri.Builder().scheme(app.getString(R.string.app_scheme)).authority("doEvent")
        .appendQueryParameter("renrito_json_action", json).build()

    @Test
    fun launchIntentMenuLinkOpensMainWithRedirect() {
        val redirect = server.url("/m/orders")
        val controller = AppRun.start(Intent(Intent.ACTION_VIEW, appLink(menuLink(redirect))))
        // the splash stays until a page loads: the link opens MainActivity with the redirect to load
        assertTrue(AppRun.idleUntil(controller.get()) { shadowOf(app).peekNextStartedActivity() != null })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(redirect, started.getStringExtra("INTENT_WEB_RELOAD_URL"))
        // Feeding the started intent back to the same controller plays it reaching the running
        // activity as a new intent.
        controller.newIntent(started)
        assertTrue(AppDriver.runSplash(controller.get()))
        // The redirect is loaded as an encoded targetUrl parameter of the main page, so its
        // slashes and colon arrive as %2F and %3A.
        assertEquals(server.url("/m/main?targetUrl=") + Uri.encode(redirect), shadowOf(AppRun.webView(controller.get())).lastLoadedUrl)
    }

    @Test
    fun pushMenuLinkOpensRedirect() {
        val controller = AppRun.launch()
        val web = AppRun.webView(controller.get())
        val redirect = server.url("/m/talk")
        CookieManager.getInstance().setCookie(".market.example", "WP_SESSION=user-1; domain=.market.example")
        val service = Robolectric.setupService(RenritoFCMService::class.java)
        val message = RemoteMessage.Builder("100000000000@fcm.googleapis.com").setMessageId("m1")
            .setData(mapOf("title" to "Hello", "content" to "World", "allow_target" to "3", "json" to """{"link":${menuLink(redirect)}}"""))
            .build()
        // onMessageReceived runs off the main thread, as in a messaging service, while the main
        // looper idles until the worker ends.
        val worker = thread { service.onMessageReceived(message) }
        assertTrue(AppRun.idleUntil(controller.get()) { !worker.isAlive })
        val notification = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.single().notification
        // the user taps the notification
        notification.contentIntent.send()
        // The first started intent comes from the notification's pending intent. The activity
        // handles it and starts the next one, which carries the redirect.
        controller.newIntent(shadowOf(app).nextStartedActivity)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(redirect, started.getStringExtra("INTENT_WEB_RELOAD_URL"))
        controller.newIntent(started)
        AppRun.settle(controller.get())
        assertEquals(redirect, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun otherMalformedOrAbsentLinksAreDropped() {
        val home = server.url("/m/main")
        // The json lacks its closing brace, so the launch must still land on home.
        val controller = AppRun.launch(Intent(Intent.ACTION_VIEW, appLink("""{"type":7,"value":"1000""")))
        val web = AppRun.webView(controller.get())
        assertEquals(home, shadowOf(web).lastLoadedUrl)
        val bridge = shadowOf(web).getJavascriptInterface("WmpGlobalInterface") as WmpGlobalInterface
        // An unknown type, another value, a cut-off json and null, all sent through the bridge as
        // a page would, must each be dropped.
        AppRun.onBridgeThread {
            bridge.doDeepLink("""{"type":23,"value":"1000","option":{"redirectUrl":"$home"}}""")
            bridge.doDeepLink("""{"type":7,"value":"2000","option":{"redirectUrl":"$home"}}""")
            bridge.doDeepLink("""{"type":7,"value":""")
            bridge.doDeepLink(null)
        }
        // A new intent whose query holds no json action must also change nothing.
        controller.newIntent(Intent(Intent.ACTION_VIEW, appLink("{}").buildUpon().clearQuery().appendQueryParameter("other", "1").build()))
        AppRun.settle(controller.get())
        // Across all six inputs, no activity started and home is still the last load.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(home, shadowOf(web).lastLoadedUrl)
    }
}
