/*
 * Shows a web page's fullscreen video view over the whole activity window and undoes it
 * afterwards. enterFullscreen wraps the view in a black container on the window's decor view, sets
 * the fullscreen window flag and ties orientation to the system auto-rotate setting through a
 * content observer. exitFullscreen reverses those steps and restores the orientation read at
 * construction. The customView field records whether fullscreen is active, so enter and exit must
 * alternate, and each exit answers the callback kept by the matching enter.
 */
package com.renrito.webview.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout

@Suppress("MemberVisibilityCanBePrivate")
internal class FullscreenVideoHelper(private val activity: Activity) {
    /**
     * Read once in the init block at construction, so exit restores the orientation the activity
     * had then, not the one it had when fullscreen began.
     */
    private val originalOrientation: Int
    private var customView: View? = null
    private var fullscreenContainer: FullscreenContainer? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Re-applies the rotation rule whenever the auto-rotate setting changes while a view is shown;
     * registered on enter and unregistered on exit.
     */
    private val rotationObserver = object : ContentObserver(Handler()) { override fun onChange(selfChange: Boolean) { applyAutoRotation() } }

    fun enterFullscreen(view: View?, callback: WebChromeClient.CustomViewCallback?): Boolean {
        // A request while a view is already shown is refused at once by answering its callback,
        // and true is returned. Otherwise false is returned, even when the decor view is not a
        // ViewGroup and nothing is shown.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return true
        } else {
            (activity.window?.decorView as? ViewGroup)?.let { decorView ->
                fullscreenContainer = FullscreenContainer(activity)
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                fullscreenContainer?.addView(view, layoutParams)
                decorView.addView(fullscreenContainer, layoutParams)
                customView = view
                setFullscreenFlag(true)

                customViewCallback = callback
                applyAutoRotation()
                activity.contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver)
            }
            return false
        }
    }

    fun exitFullscreen() {
        customView ?: return

        // Runs before customView is cleared, because clearing the flag also resets the system UI
        // visibility on that view.
        setFullscreenFlag(false)

        (activity.window.decorView as? ViewGroup)?.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null

        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        activity.requestedOrientation = originalOrientation

        activity.contentResolver.unregisterContentObserver(rotationObserver)
    }

    private fun applyAutoRotation() {
        // A missing setting counts as enabled (default 1). With auto-rotate on, an empty message
        // is posted after 200 ms through a handler wrapping ForwardingHandlerCallback; with it
        // off, the screen is held in portrait.
        if (Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 1)
            Handler(ForwardingHandlerCallback(this)).sendEmptyMessageDelayed(0, 200)
        else
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun onDelayedRotate(message: Message) {
        // Fullscreen may have ended in the meantime; its exit has restored the orientation.
        customView ?: return
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    @Suppress("DEPRECATION")
    private fun setFullscreenFlag(enable: Boolean) {
        val window = activity.window
        val attrs = window.attributes
        if (enable) attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        else {
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            customView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        window.attributes = attrs
    }

    @SuppressLint("ClickableViewAccessibility")
    private class FullscreenContainer(context: Context) : FrameLayout(context) {
        init {
            setBackgroundColor(Color.BLACK)
        }

        /**
         * Consumes every touch its child leaves unhandled, so none falls through to the page
         * beneath the container.
         */
        override fun onTouchEvent(evt: MotionEvent): Boolean = true
    }

    init { originalOrientation = activity.requestedOrientation }
}
