/*
 * Connects a WebView file chooser request to MediaCaptureChooser and returns the picked uris to
 * the page. onShowFileChooser answers any pending callback with null, keeps the new one and
 * launches a fresh chooser configured from the request. onActivityResult lets that chooser resolve
 * the result and delivers the uris. cancel empties the capture directory. A stored callback is
 * answered at most once, with uris or with null, and is then dropped.
 */
package com.renrito.webview.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.log.LogUtil

internal class ChromeFileChooser constructor(private val activity: Activity, private val fragment: Fragment) {
    private var chooser: MediaCaptureChooser? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val enabled = true


    private fun clearCallback() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    fun cancel() {
        chooser?.clearCaptureDirectory()
        clearCallback()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        chooser?.let {
            val result: Uri? = it.resolveResult(requestCode, resultCode, intent)

            if (result != null) {

                // A camera capture can return no intent, so one is built that carries the resolved
                // uri; for a null intent, parseResult then sees data equal to capturedImageUri and
                // yields a one-element array.
                val dataIntent = intent ?: Intent()
                dataIntent.data = dataIntent.data ?: result

                // Several picked files come as clip data, which the engine's parser does not read.
                val uris = intent?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
                    ?: WebChromeClient.FileChooserParams.parseResult(resultCode, dataIntent)
                filePathCallback?.onReceiveValue(uris)
                filePathCallback = null
            }
        }
        // When a result was delivered, the callback is already null and this does nothing;
        // otherwise the page is told that no file was chosen.
        clearCallback()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun onShowFileChooser(callback: ValueCallback<Array<Uri>>?,
                          params: WebChromeClient.FileChooserParams?): Boolean {
        LogUtil.debug(javaClass.simpleName, "5.0+")
        if (!enabled) {
            return false
        }

        // Clear callback, cancel if there is a pending callback
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null

        if (params != null) {
            filePathCallback = callback

            val title = params.getTitle()
            val acceptTypes = params.acceptTypes
            val multiple = WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE == params.getMode()

            // The default title is replaced only when the request's title is a String instance.
            val builder = MediaCaptureChooser.Builder()
                    .setTitle("파일 첨부")

            if (acceptTypes != null)
                builder.setMimeTypes(acceptTypes)

            if (title is String)
                builder.setTitle(title)

            builder.setActivity(activity)
                    .setFragment(fragment)
                    .setAllowMultiple(multiple)
                    .setRequestCode(1501)
            // Each request builds a new chooser, and its construction deletes files left in the
            // capture directory.
            chooser = MediaCaptureChooser(builder)
            chooser?.launch()
        }

        return true
    }

}
