/*
 * Contract to start an activity for a result and to receive that result.
 */
package com.renrito.webview.base

import android.content.Intent

interface ActivityResultHandler {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
