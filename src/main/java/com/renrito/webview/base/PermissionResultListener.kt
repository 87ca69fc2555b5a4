/*
 * Callback that receives the outcome of a runtime permission request.
 */
package com.renrito.webview.base

interface PermissionResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

}
