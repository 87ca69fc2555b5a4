/*
 * Keeps the app's push state and shows push notifications, entirely through companion functions
 * with no instance state. Flags for chat pushes, night-push consent, the badge count, the FCM
 * token and a token API URL live in the WMP_PREF shared preferences, where the getters and setters
 * read and write them by fixed keys. showNotification ties these together: it checks the per-type
 * flag, then night-hour consent for WMP_TALK, then the builder's own shouldNotify, and finally
 * sets and stores the badge count and posts the notification. updateBigPicture can later repost
 * the same tag and id with a picture. fetchFcmToken starts token retrieval and leaves registration
 * to listener classes.
 */
package com.renrito.wpartner.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.firebase.messaging.FirebaseMessaging
import com.renrito.wpartner.fcm.payload.PushPayload.MessageType
import com.renrito.wpartner.network.ApiServiceFactory
import me.leolin.shortcutbadger.ShortcutBadger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PushManager {
    companion object {
        /**
         * ApiServiceFactory creates this on first access and it is reused afterwards; lazy's
         * default mode synchronizes that first creation.
         */
        val pushApi: PushApi by lazy {
            ApiServiceFactory.createService(
                    service = PushApi::class.java)
        }

        var currentType = AppType.WPARTNER

        private fun getPushCount(context: Context): Int {
            val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            return preferences.getInt("push_count", 0)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun createNotificationChannel(context: Context, channelId: String, channelName: String, importance: Int) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

            // An existing channel with this id is left unchanged, so the settings below take
            // effect only the first time.
            if (notificationManager.getNotificationChannel(channelId) != null) return

            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.apply {
                setShowBadge(true)
                enableLights(true)
                lightColor = Color.RED
                enableVibration(true)
                // Zero delay, then 500 ms of vibration.
                vibrationPattern = longArrayOf(0, 500)
                setBypassDnd(false)
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null)
            }

            notificationManager.createNotificationChannel(notificationChannel)
        }

        fun fetchFcmToken(context: Context, notifySettings: HashMap<String, Boolean>?=null, nightPushAgreed: Boolean?=null, onRegistered: (() -> Unit)?=null
            , onError: ((Throwable) -> Unit)?=null) {
            // The settings, the consent flag and the callbacks go into the register listener,
            // which is in turn handed to the TokenSaveListener attached to the token task, so none
            // of them runs here before the token arrives.
            val tokenRegisterListener = TokenRegisterListener(context, notifySettings, onRegistered, onError, nightPushAgreed)

            try {
                FirebaseMessaging.getInstance()?.let { firebaseMessaging ->
                    firebaseMessaging.token.addOnCompleteListener(TokenSaveListener(tokenRegisterListener, context))
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Only WMP_TALK adds an entry, under the chat key: the stored flag when isAgree is true,
         * otherwise false. Every other type yields an empty map.
         */
        fun getNotifySettings(context: Context, type: MessageType, isAgree: Boolean): HashMap<String, Boolean> {
            val hashMap = HashMap<String, Boolean>()

            when (type) {
                MessageType.WMP_TALK -> if (isAgree) {
                    hashMap["chat"] = isNotifyEnabled(context, MessageType.WMP_TALK)
                } else {
                    hashMap["chat"] = false
                }
                else -> {}
            }

            return hashMap
        }

        fun isNightPushAgreed(context: Context): Boolean {
            val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            return preferences.getBoolean("nightPushReceiveAgree", true)
        }

        fun isNotifyEnabled(context: Context, type: MessageType?): Boolean {
            var isEnabled = false

            // A null type and every type other than WMP_TALK report false; WMP_TALK defaults to
            // true until setNotifyEnabled stores a value.
            if (type == null) return isEnabled

            when (type) {
                MessageType.WMP_TALK -> {
                    isEnabled = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE).getBoolean("wmp_talk_push", true)
                }
                else -> {}
            }
            return isEnabled
        }

        fun showNotification(context: Context, notification: PushNotificationBuilder): Boolean {
            // isNotifyEnabled is false for every type other than WMP_TALK, so only chat pushes get
            // past this check.
            if (!isNotifyEnabled(context, notification.messageType)) return false

            try {
                // Posting is keyed on tag plus id, so an empty tag falls back to the id's text,
                // and a later notify with the same pair replaces this notification.
                val tagReal = if (notification.tag.isNullOrEmpty()) notification.notificationId.toString() else notification.tag
                val type = notification.messageType
                val sendTimeMillis = notification.timestampMillis

                if (type == MessageType.WMP_TALK) {
                    // The hour comes from the notification's timestampMillis in the device's
                    // default time zone, not from the time of receipt; a timestamp of 0 counts as
                    // hour 0.
                    val hour = if (sendTimeMillis > 0L) {
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(sendTimeMillis)
                        calendar.get(Calendar.HOUR_OF_DAY)
                    } else {
                        0
                    }

                    // 9시~20시 밖에서는 야간 푸시 수신 동의가 있어야 노출
                    val isSilent = !((9..20).contains(hour) || isNightPushAgreed(context))

                    if (isSilent) {
                        return false
                    }
                }

                if (notification.shouldNotify()) {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return false
                    // On devices whose manufacturer string is LGE, the builder's number is set
                    // only while the stored count is 0; on all other devices it is always set.
                    if (Build.MANUFACTURER == "LGE") {
                        // 조건이 맞을경우 수신한 Push에서 전달받은 뱃지넘버를 foreground 표시 Push에 badge count 설정
                        val count: Int = getPushCount(context)
                        if (count == 0) {
                            val badgeCount = notification.badgeCount
                            notification.setNumber(badgeCount)
                        }
                    } else {
                        // 전달받은 뱃지넘버를 foreground 표시 Push에 badge count 설정
                        val badgeCount = notification.badgeCount
                        notification.setNumber(badgeCount)
                    }

                    // 푸시알림 배지값갱신
                    val currentCount = notification.badgeCount
                    // The badge count is stored and applied to the launcher before posting,
                    // whether or not setNumber ran above.
                    updateBadgeCount(context, currentCount)
                    notificationManager.notify(tagReal, notification.notificationId, notification.build())
                    return true
                }
            } catch (e: Exception) {
            }
            return false
        }

        fun setNightPushAgreed(context: Context, hasAgreed: Boolean) {
            val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            preferences.edit().putBoolean("nightPushReceiveAgree", hasAgreed).apply()
        }

        fun setNotifyEnabled(context: Context, type: MessageType, isEnabled: Boolean) {
            when (type) {
                MessageType.WMP_TALK -> context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE).edit().putBoolean("wmp_talk_push", isEnabled).apply()
                else -> {}
            }
        }
        /**
         * A null number reapplies the stored count without changing it; a value replaces
         * push_count and is then applied to the launcher badge.
         */
        fun updateBadgeCount(context: Context, number: Int?) {
            if (number != null) {
                val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
                preferences.edit().putInt("push_count", number).apply()
                ShortcutBadger.applyCount(context, number)
            } else {
                ShortcutBadger.applyCount(context, getPushCount(context))
            }
        }

        fun setRegisterTokenApiUrl(context: Context, url: String?) {
            val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            preferences.edit().putString("push_token_api_url", url).apply()
        }

        fun shouldPlaySound(context: Context, type: MessageType?): Boolean {
            return isNotifyEnabled(context, type)
        }

        fun saveFcmToken(context: Context, token: String?) {
            val preferences = context.getSharedPreferences("WMP_PREF", Context.MODE_PRIVATE)
            preferences.edit().putString("push_fcm_token", token).apply()
        }

        /**
         * 큰 이미지 PUSH 노출
         */
        fun updateBigPicture(context: Context, notificationId: Int, tag: String?, notification: Notification, bitmap: Bitmap) {
            try {
                if (tag.isNullOrEmpty()) return

                val extras = notification.extras ?: return

                var bmp = bitmap
                var bmpSize = bmp.allocationByteCount
                // An allocation size of 0 or less means there is no picture to add, so the posted
                // notification is left as it was.
                if (bmpSize <= 0) return

                bmpSize /= 1024

                // Bitmaps of 1 MiB or more are shrunk. The scale falls by 0.1 until it reaches
                // 0.1, then by 0.01, until width*height*4 bytes fit in 1,048,576. For example, at
                // 2000x1500, scales down to about 0.3 still give more than that, while about 0.2
                // gives roughly 400x300, or 480,000 bytes.
                if (bmpSize >= 1024) {
                    var scale = 1F

                    while (true) {
                        if (scale == 0F) return

                        scale -= if (scale > 0.1F) 0.1F else 0.01F
                        val width = (bmp.width * scale).toInt()
                        val height = (bmp.height * scale).toInt()

                        val isTooBigSize = width * height * 4 > 1024 * 1024

                        if (!isTooBigSize) {
                            // Each attempt scales from the original bitmap, so the picture is
                            // resampled only once.
                            bmp = Bitmap.createScaledBitmap(bitmap, width, height, true)
                            break
                        }
                    }
                }

                // The extras are marked with the BigPictureStyle template and the picture, and the
                // notification is then reposted under the same tag and id, which replaces the
                // posted one in place.
                extras.putString(Notification.EXTRA_TEMPLATE, Notification.BigPictureStyle::class.java.name)
                extras.putParcelable(Notification.EXTRA_PICTURE, bmp)

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.notify(tag, notificationId, notification)
            } catch (e: Exception) {
            }
        }
    }

    enum class AppType {
        WPARTNER {
            override fun value(): Int = 7
        };

        abstract fun value(): Int
    }
}
