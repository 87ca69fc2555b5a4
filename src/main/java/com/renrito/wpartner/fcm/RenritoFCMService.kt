/*
 * Receives Firebase Cloud Messaging callbacks. New device tokens are stored through PushManager,
 * and each incoming message becomes a shown notification. The other callbacks do no further work
 * beyond calling the parent.
 */
package com.renrito.wpartner.fcm

import android.app.NotificationManager
import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renrito.wpartner.R

class RenritoFCMService : FirebaseMessagingService() {

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)

        "onMessageSent: [$msgId]".run {

        }
    }

    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)
        "onNewToken [$deviceToken]".run {

        }

        // Empty tokens are not saved, and a failing save is swallowed so the callback returns
        // normally.
        if (deviceToken.isNotEmpty()) {
            try {
                PushManager.saveFcmToken(this, deviceToken)
            } catch (ignored: Exception) {
            }

        }
    }

    override fun onSendError(msgId: String, exception: Exception) {
        super.onSendError(msgId, exception)
        "onSendError: [$msgId] [$exception]".run {

        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // From Android 8.0 every notification needs a channel, so the channel is set up before
            // each message is shown, using the default_notification_id string as its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PushManager.createNotificationChannel(this, getString(R.string.default_notification_id), "예시몰 톡 상담 알림", NotificationManager.IMPORTANCE_HIGH)
            }

            val fcmNotification = FcmNotification(this, remoteMessage)
            PushManager.showNotification(this, fcmNotification)
        } catch (ignored: Exception) {
        }
    }
}
