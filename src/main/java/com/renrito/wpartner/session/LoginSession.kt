/*
 * Session helpers that keep login state in SharedPreferences and the WebView CookieManager and
 * bring push settings in line with it. The check-cookie name is read from WMP_PREF, and the
 * auto-login flag is kept in UserInfo. logout and relaunchMain both refetch the FCM token with
 * settings that depend on hasSessionCookie. relaunchMain also clears notifications and brings
 * MainActivity forward with the config's logout URL.
 */
package com.renrito.wpartner.session

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import com.renrito.wpartner.fcm.PushManager
import com.renrito.wpartner.fcm.payload.PushPayload
import com.renrito.wpartner.network.NetworkConfig
import com.renrito.wpartner.ui.MainActivity

/**
 * 자동 로그인이 아니면 확인용 쿠키와 알림을 정리한 뒤 푸시 설정을 갱신합니다.
 */
fun logout(context: Context) {
    // With auto-login on, the cookie and notifications are kept, and only the push refresh below
    // runs.
    if (isAutoLoginChecked(context).not()) {
        val checkCookieName = getCheckCookieName(context)
        if (checkCookieName != null) {
            // Sets the cookie to an empty value with an expiry in the past so it is dropped; when
            // no name is stored, nothing is deleted.
            val deleteCookie = "$checkCookieName=;domain=.market.example;expires=Thu, 01 Jan 1970 00:00:00 GMT;"
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(".market.example", deleteCookie)
        }
        clearNotifications(context)
    }
    // Runs on every logout, whether or not auto-login is on.
    PushManager.fetchFcmToken(context, PushManager.getNotifySettings(context, PushPayload.MessageType.WMP_TALK, hasSessionCookie(context)))
}

private fun clearNotifications(context: Context) {
    PushManager.updateBadgeCount(context, 0)
    val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    notificationManager?.cancelAll()
}

private fun getCheckCookieName(context: Context): String? {
    return context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
        .getString("check_cookie_name", null)
}

fun isAutoLoginChecked(context: Context): Boolean {
    return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
        ?.getBoolean("autoLoginCheck", false) ?: false
}

/**
 * 확인용 세션 쿠키가 있는지 검사
 */
fun hasSessionCookie(context: Context): Boolean {
    val cookieName = getCheckCookieName(context) ?: return false
    val cookieManager = CookieManager.getInstance()
    // Splits the cookie string on ';', keeps the text before '=', and compares trimmed names, so
    // 'a=1; chk=x' matches the name 'chk'.
    val cookies: String = cookieManager.getCookie(".market.example") ?: return false
    for (cookie in cookies.split(";")) {
        val cookieKey: String = cookie.split("=").toTypedArray()[0]
        if (cookieKey.trim() == cookieName.trim()) {
            return true
        }
    }
    return false
}

fun relaunchMain(context: Context) {
    PushManager.fetchFcmToken(context, PushManager.getNotifySettings(context, PushPayload.MessageType.WMP_TALK, hasSessionCookie(context)))
    clearNotifications(context)
    val logoutUrl = NetworkConfig.getInstance().configResponse?.data?.user?.login?.url?.logout
    val intent = Intent(context, MainActivity::class.java)
    // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, so the extra arrives through
    // onNewIntent instead of a new instance being created.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    intent.putExtra("INTENT_WEB_RELOAD_URL", logoutUrl)
    context.startActivity(intent)
}

/**
 * 자동 로그인 설정
 */
fun setAutoLoginChecked(context: Context, checked: Boolean) {
    context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().apply {
        putBoolean("autoLoginCheck", checked)
    }.apply()
}
