package com.renrito.wpartner.start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import com.airbnb.lottie.LottieTask
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.renrito.wpartner.server.AppServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Drives the app in its host (Robolectric) as a user's device would: used by the start command
 * ([AppStart]) and by the tests. Starts the stand-in server and points the app's init-app-info
 * host setting at it, idles the main looper while the io threads talk to the server, and plays
 * the web engine's part (Robolectric's web view loads nothing).
 */
object AppDriver {
    /** The app's init-app-info host setting (scheme, host and trailing slash). */
    const val INIT_APP_INFO_HOST = "wpartner.initAppInfoHost"
    const val SPLASH_TAG = "#SplashFragment"
    const val TIMEOUT_MS = 30_000L
    const val STEP_MS = 50L
    private const val SLEEP_MS = 20L

    private var lottieExecutor: Executor? = null
    private val loadedWebViews = HashSet<WebView>()

    fun start(server: AppServer) {
        server.start()
        System.setProperty(INIT_APP_INFO_HOST, server.baseUrl() + "/")
        // Lottie parses on a thread pool and hands the result to the main looper: parse inline.
        lottieExecutor = LottieTask.EXECUTOR
        LottieTask.EXECUTOR = Executor { it.run() }
    }

    /** Robolectric does not create the manifest's providers: starts App Startup's as the system does (AppInitializer runs). */
    fun startAppStartup() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java, app.packageName + ".androidx-startup")
    }

    /** Firebase's token store as the library leaves it after fetching [token] from its cloud, which can't be reached. */
    fun setFirebaseToken(token: String) {
        val app = RuntimeEnvironment.getApplication()
        FirebaseMessaging.getInstance()
        val store = ReflectionHelpers.getStaticField<Any>(FirebaseMessaging::class.java, "store")
        val appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
        ReflectionHelpers.callInstanceMethod<Unit>(store, "saveToken", ClassParameter.from(String::class.java, ""),
            ClassParameter.from(String::class.java, FirebaseApp.getInstance().options.gcmSenderId),
            ClassParameter.from(String::class.java, token), ClassParameter.from(String::class.java, appVersion))
    }

    fun stop(server: AppServer) {
        lottieExecutor?.let { LottieTask.EXECUTOR = it }
        System.clearProperty(INIT_APP_INFO_HOST)
        loadedWebViews.clear()
        server.stop()
    }

    /**
     * Idles the main looper in short steps while the io threads talk to the server, until the
     * splash is gone or another dialog shows over it.
     */
    fun runSplash(activity: Activity): Boolean = idleUntil(activity) {
        val splash = splashFragment(activity)
        activity.isFinishing || splash == null || !splash.isAdded ||
            shownDialogs().any { it !== (splash as? DialogFragment)?.dialog }
    }

    /**
     * Idles the main looper (and lets other threads run) until [done] holds or the time runs out;
     * meanwhile each web view of [activity] reports its pages as loaded.
     */
    fun idleUntil(activity: Activity?, timeoutMs: Long = TIMEOUT_MS, done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            activity?.let { playPageLoads(it) }
            looper.idleFor(Duration.ofMillis(STEP_MS))
            if (done()) return true
            Thread.sleep(SLEEP_MS)
        }
        return false
    }

    /** Each new web view reports that the page it was asked for has loaded, and so do its later loads. */
    fun playPageLoads(activity: Activity) {
        for (webView in views(activity.window.decorView, WebView::class.java)) {
            if (loadedWebViews.add(webView)) {
                val shadow = shadowOf(webView)
                shadow.performSuccessfulPageLoadClientCallbacks()
                shadow.lastLoadedUrl?.let { url ->
                    shadow.webViewClient?.onPageStarted(webView, url, null)
                    shadow.webChromeClient?.onProgressChanged(webView, 100)
                    shadow.webViewClient?.onPageFinished(webView, url)
                }
            }
        }
    }

    fun splashFragment(activity: Activity): Fragment? =
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(SPLASH_TAG)

    fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    fun <T : View> views(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(view)) found.add(type.cast(view))
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) found.addAll(views(view.getChildAt(i), type))
        }
        return found
    }

    /**
     * The colour [view] shows at ([x], [y]) of its own area when its whole tree is drawn, as a
     * screen would show it (the host draws only in its native graphics mode).
     */
    fun colourAt(view: View, x: Int, y: Int): Int {
        var root = view
        var left = x
        var top = y
        while (root.parent is View) {
            left += root.left
            top += root.top
            root = root.parent as View
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap.getPixel(left, top)
    }

    /** Whether each of [colours] shows on a white or empty screen, and no two are alike. */
    fun shownAndApart(colours: List<Int>): Boolean =
        (colours + Color.WHITE + Color.TRANSPARENT).distinct().size == colours.size + 2
}
