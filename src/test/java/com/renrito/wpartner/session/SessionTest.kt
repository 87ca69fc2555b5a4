/*
 * Tests the session path after a login and a shown push. Logout with auto-login off removes only
 * the WP_SESSION cookie, cancels the notifications, sets push_count to 0 and sends a registration
 * with chat off. Relaunching then opens MainActivity with the logout URL. With auto-login on,
 * logout keeps the cookie and the notification and sends chat on. PushRun provides setUp, the app
 * start, the cookies and the delivery.
 */
package com.renrito.wpartner.session

import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import com.renrito.wpartner.fcm.PushRun
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Session (GUIDE job 20): logout clean-up, session-cookie check, relaunch with the logout URL. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * A new server for each test, which tearDown stops.
     */
    private val server = AppServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = PushRun.setUp(server)

    @After
    fun tearDown() = AppDriver.stop(server)

    /** Logs in and lets a talk push show, then answers whether the session cookie is seen. */
    private fun logInWithPush(): Boolean {
        PushRun.logIn()
        // The badge makes push_count non-zero, so the logout test can see it drop to 0.
        PushRun.deliver("m1", mapOf("title" to "New message", "content" to "Hello", "allow_target" to "3", "badge" to "4"))
        // The push must be on screen before logout, so the logout's clearing can be observed.
        assertEquals(1, PushRun.notificationManager.activeNotifications.size)
        return hasSessionCookie(app)
    }

    @Test
    fun logoutEndsSessionAndRelaunchOpensLogoutUrl() {
        val activity = PushRun.startApp()
        assertTrue(logInWithPush())
        // Kept so the next registration can be told apart by identity.
        val registered = server.lastRegistration()

        logout(activity)

        assertFalse(hasSessionCookie(app))
        // PCID and WP_SESSION_AGE survive in their order; only the exact name WP_SESSION is
        // removed.
        assertEquals("PCID=77; WP_SESSION_AGE=3", CookieManager.getInstance().getCookie(".market.example"))
        assertEquals(0, PushRun.notificationManager.activeNotifications.size)
        assertEquals(0, app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE).getInt("push_count", -1))
        // The logout's registration is sent in the background, so the looper runs until a new one
        // arrives.
        assertTrue(AppDriver.idleUntil(activity) { server.lastRegistration() !== registered })
        assertEquals("""[{"chat":false}]""", server.lastRegistration()["allowTarget"].toString())

        relaunchMain(activity)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(server.url("/m/logout"), intent.getStringExtra("INTENT_WEB_RELOAD_URL"))
        // The flags must match exactly: CLEAR_TOP and SINGLE_TOP, with nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
    }

    @Test
    fun autoLoginKeepsSessionOnLogout() {
        val activity = PushRun.startApp()
        // Auto-login is checked before the login and the push, so the logout below takes the path
        // that keeps the session.
        setAutoLoginChecked(activity, true)
        assertTrue(logInWithPush())
        val registered = server.lastRegistration()

        logout(activity)

        assertTrue(hasSessionCookie(app))
        assertEquals(1, PushRun.notificationManager.activeNotifications.size)
        assertTrue(AppDriver.idleUntil(activity) { server.lastRegistration() !== registered })
        // The chat flag stays on because the session is kept.
        assertEquals("""[{"chat":true}]""", server.lastRegistration()["allowTarget"].toString())
    }
}
