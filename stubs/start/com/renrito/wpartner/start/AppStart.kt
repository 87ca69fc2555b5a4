package com.renrito.wpartner.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.renrito.wpartner.server.AppServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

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

    @Before
    fun startServer() = AppDriver.start(server)

    @After
    fun stopServer() = AppDriver.stop(server)

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest declares no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>

        println("== start: ${context.javaClass.name}, ${launcher.name}, server ${server.baseUrl()}")
        AppDriver.startAppStartup()
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        val ended = AppDriver.runSplash(activity)
        // what the end of the splash set off settles
        repeat(SETTLE_STEPS) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppDriver.STEP_MS)) }
        println(if (ended) "== splash ended" else "== splash still running after ${AppDriver.TIMEOUT_MS / 1000} s")
        printScreen(activity)
    }

    private fun printScreen(activity: Activity) {
        println("== screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        println("title: ${activity.title}")
        val fragments = (activity as? FragmentActivity)?.let { fragments(it.supportFragmentManager.fragments) } ?: emptyList()
        for (fragment in fragments) {
            println("fragment: ${describe(fragment)}")
        }
        printTexts(activity.window.decorView, "  ")
        for (webView in AppDriver.views(activity.window.decorView, WebView::class.java)) {
            println("web view ${idName(webView)}: loaded ${shadowOf(webView).lastLoadedUrl}")
        }
        for (dialog in AppDriver.shownDialogs()) {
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
        private const val SETTLE_STEPS = 10
    }
}
