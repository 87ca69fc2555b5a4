/*
 * Robolectric tests that drive the app's push path from end to end. A data message goes through
 * RenritoFCMService on a worker thread, and the tests then read what NotificationManager, the
 * WMP_PREF preferences, the job scheduler and the local AppServer hold. PushRun prepares each
 * test: setUp installs EngineCookies, starts the server and fixes the device id and the first
 * Firebase token. A test must call startApp before logIn and deliver, because the start sends the
 * first token registration and a push with no session cookie is not shown. The token tests call
 * PushManager.fetchFcmToken directly and check the registration body that the server recorded.
 */
package com.renrito.wpartner.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.webkit.CookieManager
import android.webkit.RoboCookieManager
import app.link.LinkParser
import com.google.firebase.messaging.RemoteMessage
import com.renrito.wpartner.R
import com.renrito.wpartner.fcm.payload.PushPayload.MessageType
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.server.AppServer
import com.renrito.wpartner.start.AppDriver
import com.renrito.wpartner.ui.MainActivity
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
import org.robolectric.shadows.ShadowCookieManager
import org.robolectric.util.ReflectionHelpers
import retrofit2.HttpException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/** Push display (GUIDE job 17) and push token (job 18), through the manifest's services. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, which tearDown
     * stops.
     */
    private val server = AppServer()
    /**
     * This is a getter, so it always reads the application that Robolectric built for the running
     * test, never one cached from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The app's preference file, from which the tests read push_count, push_fcm_token and
     * nightPushReceiveAgree.
     */
    private val prefs get() = app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)

    @Before
    fun setUp() = PushRun.setUp(server)

    @After
    fun tearDown() = AppDriver.stop(server)

    /**
     * The pairs in extra are added after the defaults, and Map plus keeps the right-hand value. So
     * talk("timestamp" to at(13)) replaces the at(12) default. allow_target "3" is the type that
     * the WMP_TALK setting gates.
     */
    private fun talk(vararg extra: Pair<String, String>) =
        mapOf("title" to "New message", "content" to "Hello partner", "allow_target" to "3", "timestamp" to PushRun.at(12)) + extra

    @Test
    fun talkPushIsShownWithBadgeAndLink() {
        // the device's launcher takes badge counts
        val launcher = ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver")
        // The package manager must list a receiver for the badge action, so the app finds a
        // launcher to send the badge broadcast that is checked below.
        shadowOf(app.packageManager).addReceiverIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForReceiver(launcher, IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"))
        // The app must start before the login cookie is set, and the start's token registration
        // must be answered first.
        PushRun.startApp()
        PushRun.logIn()
        // The tap URI has to carry this link back, and its redirectUrl is read again through
        // LinkParser further down.
        val link = """{"type":7,"value":"1000","option":{"redirectUrl":"${server.url("/m/talk/7")}"}}"""

        // The badge value 5 must show up three times: as notification.number, as push_count and as
        // the badge broadcast's badge_count.
        PushRun.deliver("m1", talk("badge" to "5", "json" to """{"link":$link}"""))

        val channelId = app.getString(R.string.default_notification_id)
        assertNotNull(PushRun.notificationManager.getNotificationChannel(channelId))
        // Notifications are found by tag, which always equals the message id handed to deliver.
        val notification = PushRun.posted("m1")!!.notification
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hello partner", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(channelId, notification.channelId)
        assertEquals(5, notification.number)
        assertNotNull(notification.getLargeIcon())
        // The tap opens MainActivity with a URI of the form <app_scheme>://doEvent that holds the
        // link.
        val tap = shadowOf(notification.contentIntent)
        assertTrue(tap.isActivityIntent)
        assertEquals(MainActivity::class.java.name, tap.savedIntent.component?.className)
        val uri = tap.savedIntent.data!!
        assertEquals(app.getString(R.string.app_scheme) + "://doEvent", "${uri.scheme}://${uri.host}")
        assertEquals(server.url("/m/talk/7"), LinkParser.getInstance().parse(app, uri.toString())?.option?.redirectUrl)
        // push_count keeps the badge of the last push shown.
        assertEquals(5, prefs.getInt("push_count", -1))
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        assertEquals(5, badge.getIntExtra("badge_count", -1))

        // a later push with the same link keeps its own tap, and this one keeps its own
        PushRun.deliver("m1b", talk("json" to """{"link":$link}""", "timestamp" to PushRun.at(13)))
        // The first tap's saved intent is read again after the second push. Both taps share the
        // link, and the first must still hold at(12) while the second holds at(13).
        assertEquals(PushRun.at(12).toLong(), tap.savedIntent.getLongExtra("timestamp", 0))
        assertEquals(PushRun.at(13).toLong(), shadowOf(PushRun.posted("m1b")!!.notification.contentIntent).savedIntent.getLongExtra("timestamp", 0))
    }

    @Test
    fun pushPictureIsFetchedAndShown() {
        PushRun.startApp()
        PushRun.logIn()

        // The w and h query parameters set the image size the server returns, so the bitmap must
        // come back as 40 by 30.
        PushRun.deliver("m2", talk("img_addr" to server.imageUrl("sale") + "?w=40&h=30"))

        val picture = PushRun.posted("m2")!!.notification.extras.get(Notification.EXTRA_PICTURE) as Bitmap
        assertEquals(40 to 30, picture.width to picture.height)
        // A fetch that succeeds is made only once.
        assertEquals(1, server.requestCount(AppServer.IMAGE_PATH + "sale.png"))
    }

    @Test
    fun failedPictureIsFetchedLaterByTheJob() {
        PushRun.startApp()
        PushRun.logIn()
        val url = server.imageUrl("late")
        // failNext fails only the next request for late.png. The delivery's fetch gets 503, and
        // the job's later fetch succeeds, so two requests are expected in all.
        server.failNext(AppServer.IMAGE_PATH + "late.png", 503)

        PushRun.deliver("m3", talk("img_addr" to url))

        val shown = PushRun.posted("m3")!!
        assertNull(shown.notification.extras.get(Notification.EXTRA_PICTURE))
        // The notification is shown without a picture and keeps the image URL in this extra, so
        // the job can fetch it later.
        assertEquals(url, shown.notification.extras.getString("bundle_push_image_url"))
        // The pending job's id is the notification id; this is how the job finds the notification
        // it must update.
        val job = app.getSystemService(JobScheduler::class.java)!!.getPendingJob(shown.id)!!
        assertEquals(NotificationUpdateJobService::class.java.name, job.service.className)

        // the scheduler runs the job once its delay has passed and a network is there
        val service = Robolectric.setupService(NotificationUpdateJobService::class.java)
        // true means the job goes on working in the background, so the test idles until the
        // picture arrives.
        assertTrue(service.onStartJob(PushRun.jobParameters(job)))
        assertTrue(AppDriver.idleUntil(null) { PushRun.posted("m3")?.notification?.extras?.get(Notification.EXTRA_PICTURE) != null })
        // The job updates the notification with tag m3 and posts no second one.
        assertEquals(listOf("m3"), PushRun.notificationManager.activeNotifications.map { it.tag })
        assertEquals(2, server.requestCount(AppServer.IMAGE_PATH + "late.png"))
        assertTrue(AppDriver.idleUntil(null) { shadowOf(service).isJobFinished })

        // a job whose notification is gone has nothing to run
        val gone = JobInfo.Builder(shown.id + 1, ComponentName(app, NotificationUpdateJobService::class.java)).build()
        assertFalse(service.onStartJob(PushRun.jobParameters(gone)))
    }

    @Test
    fun pushNeedsEnabledTypeSessionAndContent() {
        PushRun.startApp()
        // This push arrives before logIn, so there is no session cookie yet.
        PushRun.deliver("no-session", talk())
        PushRun.logIn()
        PushManager.setNotifyEnabled(app, MessageType.WMP_TALK, false)
        PushRun.deliver("disabled", talk())
        PushManager.setNotifyEnabled(app, MessageType.WMP_TALK, true)
        PushRun.deliver("other-type", talk("allow_target" to "1"))
        // A push without title and content is dropped even when all its other conditions are met.
        PushRun.deliver("empty", mapOf("allow_target" to "3", "timestamp" to PushRun.at(12)))
        PushRun.deliver("shown", talk())

        // Each earlier push lacks exactly one condition, so only the last is shown.
        assertEquals(listOf("shown"), PushRun.notificationManager.activeNotifications.map { it.tag })
    }

    @Test
    fun nightPushNeedsAgreement() {
        PushRun.startApp()
        PushRun.logIn()
        PushManager.setNightPushAgreed(app, false)
        // With no night agreement, 8:59 and 21:00 are dropped while 9:00 and 20:59 are shown. The
        // allowed window therefore runs from 9:00 inclusive to 21:00 exclusive. The tags have no
        // zero padding, so 9:00 becomes "9:0".
        for ((hour, minute) in listOf(8 to 59, 9 to 0, 20 to 59, 21 to 0)) {
            PushRun.deliver("$hour:$minute", talk("timestamp" to PushRun.at(hour, minute)))
        }
        PushManager.setNightPushAgreed(app, true)
        // Once the user agrees, a push at 21:00 is shown too.
        PushRun.deliver("agreed 21:0", talk("timestamp" to PushRun.at(21)))

        assertEquals(setOf("9:0", "20:59", "agreed 21:0"), PushRun.notificationManager.activeNotifications.map { it.tag }.toSet())
    }

    @Test
    fun tokenIsSavedAndRegisteredWithNotifySettings() {
        // the app's start registers Firebase's token; startApp waits until the answer's night agreement is kept
        PushRun.startApp()
        // token-1 was set in setUp and then registered by startApp.
        assertEquals("token-1", server.lastRegistration()["token"].asString)
        // onNewToken stores the token in push_fcm_token.
        Robolectric.setupService(RenritoFCMService::class.java).onNewToken("token-2")
        assertEquals("token-2", prefs.getString("push_fcm_token", null))
        // Firebase now hands out token-3, which fetchFcmToken fetches; the stored token-2 goes out
        // as oldToken.
        AppDriver.setFirebaseToken("token-3")
        var done = false

        // The error callback throws, so a failed registration fails the test with its cause
        // attached.
        PushManager.fetchFcmToken(app, PushManager.getNotifySettings(app, MessageType.WMP_TALK, true),
            PushManager.isNightPushAgreed(app), { done = true }, { throw AssertionError("error callback", it) })

        // The callbacks run on the main looper, so the looper is idled until done is set.
        assertTrue(AppDriver.idleUntil(null) { done })
        val sent = server.lastRegistration()
        assertEquals("token-3", sent["token"].asString)
        assertEquals("token-2", sent["oldToken"].asString)
        assertEquals("device-1", sent["deviceId"].asString)
        assertEquals(Build.MODEL, sent["deviceName"].asString)
        assertEquals("1.0.0", sent["appVersion"].asString)
        // allowTarget is a one-element array, and its chat flag follows the WMP_TALK setting.
        assertEquals("""[{"chat":true}]""", sent["allowTarget"].toString())
        assertTrue(sent["nightAgreement"].asBoolean)
        assertEquals(NetworkConfig.getInstance().userAgent, sent["userAgent"].asString)
        assertEquals("token-3", prefs.getString("push_fcm_token", null))
    }

    @Test
    fun emptyTokenIsIgnoredAndFailedRegistrationReachesErrorCallback() {
        PushRun.startApp()
        // An empty token is ignored, so token-1 stays stored.
        Robolectric.setupService(RenritoFCMService::class.java).onNewToken("")
        assertEquals("token-1", prefs.getString("push_fcm_token", null))
        // A 400 from the registration must reach the error callback as an HttpException, and the
        // success callback must never run.
        server.failNext(AppServer.REGIST_TOKEN_PATH, 400)
        var error: Throwable? = null
        var succeeded = false

        PushManager.fetchFcmToken(app, PushManager.getNotifySettings(app, MessageType.WMP_TALK, true),
            PushManager.isNightPushAgreed(app), { succeeded = true }, { error = it })

        assertTrue(AppDriver.idleUntil(null) { error != null })
        assertEquals(400, (error as HttpException).code())
        assertFalse(succeeded)
    }
}

/** What the device, Firebase's cloud and a logged-in web page hand the app in the push and session tests. */
object PushRun {
    private val app get() = RuntimeEnvironment.getApplication()
    val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * The cookie store is replaced before the server starts and before any cookie is written. This
     * way every cookie the app and the tests set lands in EngineCookies.
     */
    fun setUp(server: AppServer) {
        AppDriver.startAppStartup()
        // Replaces the static instance that ShadowCookieManager returns from
        // CookieManager.getInstance().
        ReflectionHelpers.setStaticField(ShadowCookieManager::class.java, "cookieManager", EngineCookies())
        AppDriver.start(server)
        // This id comes back as deviceId in every registration.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        AppDriver.setFirebaseToken("token-1")
    }

    /**
     * Launches the app from its launcher activity, lets the splash keep the config and waits for
     * the token registration that the start sends to be answered (its night agreement kept).
     */
    fun startApp(): MainActivity {
        // setup() creates, starts, resumes and shows the activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        check(AppDriver.runSplash(activity)) { "splash did not end" }
        val prefs = app.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
        // The nightPushReceiveAgree key appears only after the start's registration is answered,
        // so its presence marks the end of the start.
        check(AppDriver.idleUntil(activity) { prefs.contains("nightPushReceiveAgree") }) { "start's token registration not answered" }
        return activity
    }

    /** The session cookie that a login in the web view leaves, beside other cookies. */
    fun logIn() {
        // Only WP_SESSION is the session cookie. WP_SESSION_AGE shares its prefix, and the session
        // tests expect it and PCID to outlive logout, so removal must match the exact name.
        for (cookie in listOf("PCID=77", "WP_SESSION=user-1", "WP_SESSION_AGE=3")) {
            CookieManager.getInstance().setCookie(".market.example", "$cookie; domain=.market.example")
        }
    }

    /** Seconds of today's [hour]:[minute] on the device's clock, as a push's timestamp. */
    fun at(hour: Int, minute: Int = 0): String = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0)
    }.timeInMillis.div(1000).toString()

    /** Hands the service a data message on a worker thread, as Firebase does. */
    fun deliver(id: String, data: Map<String, String>) {
        // Each message gets a fresh service instance.
        val service = Robolectric.setupService(RenritoFCMService::class.java)
        val message = RemoteMessage.Builder("100000000000@fcm.googleapis.com").setMessageId(id).setData(data).build()
        // Runs off the main thread as Firebase does. While the worker runs, idleUntil keeps the
        // main looper going, so any work the handler posts there can finish.
        val worker = thread { service.onMessageReceived(message) }
        check(AppDriver.idleUntil(null) { !worker.isAlive }) { "message $id not handled" }
    }

    /**
     * Returns null when no active notification has this tag.
     */
    fun posted(tag: String): StatusBarNotification? = notificationManager.activeNotifications.firstOrNull { it.tag == tag }

    /** What the scheduler hands a job's service when it runs [job]. */
    fun jobParameters(job: JobInfo) =
        JobParameters(null, null, job.id, job.extras, Bundle(), null, 0, false, false, false, null, null, null)
}

/**
 * The web engine's cookie store. Robolectric's reads the expiry only from an attribute spelled
 * "Expires" and ignores an expired cookie instead of deleting the stored one; the engine takes the
 * attribute in any case and deletes the cookie (matched here by name).
 */
class EngineCookies : RoboCookieManager() {
    /**
     * Example: a value of "WP_SESSION=; expires=Thu, 01 Jan 1970 00:00:00 GMT" carries a past
     * date, so instead of being stored it deletes every stored WP_SESSION.
     */
    override fun setCookie(url: String, value: String) {
        // The attribute is found whatever its case, so both "expires=" and "Expires=" count.
        val expires = value.split(";").map { it.trim() }.firstOrNull { it.startsWith("expires=", ignoreCase = true) }
        // Locale.US lets the day and month names parse whatever the default locale is. A date in
        // another format makes parse throw a ParseException.
        val date = expires?.let { SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(it.substringAfter('=')) }
        // A cookie with no expiry, or with an expiry still in the future, is stored normally.
        if (date == null || date.after(Date())) return super.setCookie(url, value)
        // The name is the text before the first '=', trimmed.
        val name = value.substringBefore('=').trim()
        // Every cookie with that name is removed from RoboCookieManager's private store, whatever
        // its URL or domain.
        ReflectionHelpers.getField<MutableList<Any>>(this, "store")
            .removeAll { ReflectionHelpers.callInstanceMethod<String>(it, "getName") == name }
    }
}
