package com.renrito.wpartner.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieTask
import com.renrito.wpartner.server.AppServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.Executor

/**
 * The start command: starts the app as its users do, in its host (Robolectric).
 *
 *     ./build.sh test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Starts the stand-in server ([AppServer]) on 127.0.0.1, points the init-app-info host setting
 * at it, launches the manifest's launcher activity under the manifest's Application, lets the
 * splash run to its end and prints what the screen then shows: dialogs and their texts, the
 * texts and title of the activity, the URL each web view loaded, the latest toast.
 * Its name does not end in Test, so the test command does not run it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private val server = AppServer()
    private var lottieExecutor: Executor? = null

    @Before
    fun startServer() {
        server.start()
        System.setProperty(INIT_APP_INFO_HOST, server.baseUrl() + "/")
        // Lottie parses on a thread pool and hands the result to the main looper: parse inline.
        lottieExecutor = LottieTask.EXECUTOR
        LottieTask.EXECUTOR = Executor { it.run() }
    }

    @After
    fun stopServer() {
        lottieExecutor?.let { LottieTask.EXECUTOR = it }
        System.clearProperty(INIT_APP_INFO_HOST)
        server.stop()
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest declares no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>

        println("== start: ${context.javaClass.name}, ${launcher.name}, server ${server.baseUrl()}")
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        val ended = runSplash(activity)
        // what the end of the splash set off settles
        repeat(SETTLE_STEPS) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS)) }
        println(if (ended) "== splash ended" else "== splash still running after ${TIMEOUT_MS / 1000} s")
        printScreen(activity)
    }

    /**
     * Idles the main looper in short steps while the io threads talk to the server, until the
     * splash is gone or another dialog shows over it. Robolectric's web view loads nothing, so
     * the engine's part is played: each page asked for reports that it has loaded.
     */
    private fun runSplash(activity: Activity): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val seenWebViews = HashSet<WebView>()
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            for (webView in views(activity.window.decorView, WebView::class.java)) {
                if (seenWebViews.add(webView)) {
                    val shadow = shadowOf(webView)
                    // later loads call the clients back as a finished page load does
                    shadow.performSuccessfulPageLoadClientCallbacks()
                    shadow.lastLoadedUrl?.let { url ->
                        shadow.webViewClient?.onPageStarted(webView, url, null)
                        shadow.webChromeClient?.onProgressChanged(webView, 100)
                        shadow.webViewClient?.onPageFinished(webView, url)
                    }
                }
            }
            looper.idleFor(Duration.ofMillis(STEP_MS))
            if (activity.isFinishing) return true
            val splash = splashFragment(activity)
            if (splash == null || !splash.isAdded) return true
            if (shownDialogs().any { it !== (splash as? DialogFragment)?.dialog }) return true
            Thread.sleep(SLEEP_MS)
        }
        return false
    }

    private fun splashFragment(activity: Activity): Fragment? =
        (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(SPLASH_TAG)

    private fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun printScreen(activity: Activity) {
        println("== screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        println("title: ${activity.title}")
        val fragments = (activity as? FragmentActivity)?.let { fragments(it.supportFragmentManager.fragments) } ?: emptyList()
        for (fragment in fragments) {
            println("fragment: ${describe(fragment)}")
        }
        printTexts(activity.window.decorView, "  ")
        for (webView in views(activity.window.decorView, WebView::class.java)) {
            println("web view ${idName(webView)}: loaded ${shadowOf(webView).lastLoadedUrl}")
        }
        for (dialog in shownDialogs()) {
            val owner = fragments.firstOrNull { (it as? DialogFragment)?.dialog === dialog }
            println("dialog: ${owner?.let { describe(it) } ?: dialog.javaClass.name}")
            dialog.window?.decorView?.let { printTexts(it, "  ") }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        shadowOf(activity.application).peekNextStartedActivity()?.let { println("started: ${describe(it)}") }
        println("server requests: ${server.requests()}")
    }

    private fun fragments(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager.fragments) else emptyList() }

    private fun describe(fragment: Fragment): String =
        "${fragment.javaClass.name}${fragment.tag?.let { " tag=$it" } ?: ""}"

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) {
            println("$indent${idName(view)}: ${view.text}")
        }
        if (view is ViewGroup && view !is WebView) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
        }
    }

    private fun <T : View> views(view: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(view)) found.add(type.cast(view))
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) found.addAll(views(view.getChildAt(i), type))
        }
        return found
    }

    private fun idName(view: View): String =
        if (view.id == View.NO_ID || view.id == 0) view.javaClass.simpleName
        else try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            view.javaClass.simpleName
        }

    @Suppress("DEPRECATION")
    private fun describe(intent: Intent): String =
        "${intent.component?.className} data=${intent.data} extras=${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }}"

    companion object {
        /** The app's init-app-info host setting (scheme, host and trailing slash). */
        const val INIT_APP_INFO_HOST = "wpartner.initAppInfoHost"
        private const val SPLASH_TAG = "#SplashFragment"
        private const val TIMEOUT_MS = 30_000L
        private const val STEP_MS = 50L
        private const val SLEEP_MS = 20L
        private const val SETTLE_STEPS = 10
    }
}
