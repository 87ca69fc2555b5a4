/*
 * Turns an FCM data message into a notification. The init block copies each known key of the
 * message's data map into a PushPayload, converting numbers and JSON along the way, and then
 * passes the payload to the base builder through applyPayload. A key that is missing or fails to
 * parse leaves that field at its default and does not stop construction. shouldNotify gates
 * display on the session cookie and a parsed allow_target. createContentIntent packs the parsed
 * fields into extras and a deep-link URI that reopen MainActivity.
 */
package com.renrito.wpartner.fcm

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.renrito.wpartner.R
import com.renrito.wpartner.fcm.payload.PushPayload
import com.renrito.wpartner.session.hasSessionCookie
import com.renrito.wpartner.ui.MainActivity

internal class FcmNotification(private val context: Context, private val remoteMessage: RemoteMessage) : PushNotificationBuilder(context) {
    override fun shouldNotify(): Boolean {
        // Needs a login session cookie, an allow_target that parsed as an Int, and a payload that is
        // not empty.
        return hasSessionCookie(context) && pushPayload.data.allowTarget != null && !pushPayload.isEmpty()
    }

    override fun createContentIntent(): PendingIntent {
        val intent: Intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of the task and drops
            // any activities above it, so the extras arrive through onNewIntent rather than in a
            // new instance.
            flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("timestamp", pushPayload.data.timestamp)
            putExtra("utm", pushPayload.data.utm)

            pushPayload.data.receiveKey?.let {
                try {
                    // The target that the init block parsed is serialized back to JSON text, so
                    // the activity has to parse it again to read its fields.
                    putExtra("receive_key", Gson().toJson(it))
                } catch (e: Throwable) {
                }
            }
            putExtra("channel_id", pushPayload.data.channelId)
            putExtra("TypePush", true)
            putExtra("AllowTarget", pushPayload.data.allowTarget)

            // The deep link uses the app's own scheme and the fixed authority doEvent, and carries
            // the link from the json key as renrito_json_action; Uri.Builder percent-encodes that
            // value.
            data = Uri.Builder().scheme(context.getString(R.string.app_scheme)).authority("doEvent")
                    .appendQueryParameter("renrito_json_action", pushPayload.data.json.link)
                    .build()

        }
        // The notification id is the request code, so each push keeps its own PendingIntent and
        // extras even when its URI matches another's.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * This is declared above the init block so that it is initialized before init writes into it,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    private val pushPayload = PushPayload()

    init {
        pushPayload.tag = remoteMessage.messageId
        val map = remoteMessage.data
        pushPayload.smallIconResId = R.drawable.noti_small_icon
        pushPayload.largeIconResId = R.drawable.noti_large_icon
        pushPayload.color = ContextCompat.getColor(context, R.color.notification_default_icon_color)

        if (map.containsKey("title")) {

            pushPayload.data.title = map["title"]
        }

        if (map.containsKey("content")) {

            pushPayload.data.content = map["content"]
        }

        if (map.containsKey("img_addr")) {

            pushPayload.data.imageUrl = map["img_addr"]
        }

        if (map.containsKey("badge")) {
            try {

                // A non-numeric badge throws NumberFormatException and leaves the previous value
                // in place; a null entry gives 0.
                pushPayload.data.badge = map["badge"]?.toInt() ?:0
            } catch (e: Exception) {
            }
        }

        if (map.containsKey("receive_key")) {
            try {

                // receive_key holds JSON that Gson maps onto PushTarget; malformed JSON leaves
                // receiveKey unset, and createContentIntent then skips that extra.
                pushPayload.data.receiveKey = Gson().fromJson(map["receive_key"], PushPayload.PushData.PushTarget::class.java)
            } catch (e: Throwable) {
            }
        }

        if (map.containsKey("channel_id")) {
            try {

                // toLongOrNull turns a non-numeric id into null rather than throwing.
                pushPayload.data.channelId = map["channel_id"]?.toLongOrNull()
            } catch (e: Exception) {
            }
        }

        if (map.containsKey("allow_target")) {
            map["allow_target"]?.let {
                try {

                    pushPayload.data.allowTarget = it.toInt()
                    // Only the WMP_TALK type switches the payload's notification channel, to the
                    // default_notification_id string; other types keep the channel the payload
                    // already has.
                    if (pushPayload.data.allowTarget == PushPayload.MessageType.WMP_TALK.value()) {
                        pushPayload.channelId = context.getString(R.string.default_notification_id)
                    }
                } catch (e: Exception) {
                }
            }
        }

        if (map.containsKey("timestamp")) {
            map["timestamp"]?.let {
                try {

                    pushPayload.data.timestamp = it.toLong()
                } catch (e: Exception) {
                }
            }
        }

        if (remoteMessage.data.containsKey("json")) {
            try {
                // Only the link member of the json object is kept; json that is not an object
                // makes asJsonObject throw, and the link stays unset.
                Gson().fromJson(map["json"], JsonElement::class.java).asJsonObject["link"]?.let {
                    pushPayload.data.json.link = it.toString()
                }
            } catch (e: Throwable) {
            }
        }

        if (remoteMessage.data.containsKey("utm")) {
            pushPayload.data.utm = map["utm"]
        }
        try {
            // applyPayload runs last, after every field is filled, and any error it throws is
            // caught so the object is still built.
            applyPayload(pushPayload)
        } catch (e: Throwable) {

        }
    }
}
