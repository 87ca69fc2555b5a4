/*
 * Turns a parsed PushPayload into an Android notification: a subclass constructs the builder,
 * calls applyPayload to set title, text, icons, priority, style and, before Android O, sound and
 * vibration, then calls build, which adds a red blinking LED. Each instance draws a random
 * notification ID at construction and takes its tag from the payload, falling back to that ID.
 * When the payload's image cannot be loaded, the notification shows text only and, on M and later,
 * a job keyed by the notification ID is scheduled carrying the tag. Subclasses supply the tap
 * intent and implement shouldNotify.
 */
package com.renrito.wpartner.fcm

import android.app.Notification
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.app.NotificationCompat
import app.log.LogUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renrito.wpartner.fcm.payload.PushPayload
import com.renrito.wpartner.image.ImagePreloader
import com.renrito.wpartner.image.ImageRequestOptions
import java.util.Random
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

abstract class PushNotificationBuilder(private val appContext: Context) : NotificationCompat.Builder(appContext) {
    /**
     * Publicly readable results of applyPayload; messageType stays null unless the payload's
     * allowTarget matches WMP_TALK.
     */
    var messageType: PushPayload.MessageType? = null
        private set
    var tag: String? = null
        private set
    var timestampMillis: Long = 0
        private set
    var badgeCount: Int = 0
        private set
    /**
     * Stays 1 only if random generation throws; the value also serves as the job ID and the
     * fallback tag.
     */
    var notificationId: Int = 1
        private set

    init {
        try {
            // nextInt(MAX_VALUE) yields 0 to MAX_VALUE - 1, so the ID is never negative.
            notificationId = Random().nextInt(Integer.MAX_VALUE)
        } catch (e: Exception) {
        }

    }

    /**
     * The LED settings are written onto the built Notification after super.build, so they apply
     * whatever the builder was given: red, 700 ms on, 5000 ms off.
     */
    override fun build(): Notification {
        val notification = super.build()
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        notification.ledOffMS = 5000
        notification.ledOnMS = 700
        notification.ledARGB = Color.RED
        return notification
    }

    /**
     * Must run before build; it throws when title, content or small icon is missing, leaving the
     * builder partly configured.
     */
    @Throws(Exception::class)
    protected fun applyPayload(data: PushPayload) {
        LogUtil.debug(javaClass.simpleName, "initialize: $data")

        val pushData = data.data

        // tag가 없으면 알림 ID를 tag로 사용한다.
        tag = if (data.tag.isNullOrEmpty()) notificationId.toString() else data.tag.toString()

        // The payload timestamp is in seconds, so 1,500 becomes 1,500,000 ms.
        timestampMillis = pushData.timestamp * 1000
        badgeCount = pushData.badge
        val rawAllowTarget = pushData.allowTarget
        if (rawAllowTarget != null) {
            // Only allowTarget 3 maps to WMP_TALK; any other value leaves messageType null rather
            // than UNKNOWN.
            if (rawAllowTarget == PushPayload.MessageType.WMP_TALK.value()) {
                messageType = PushPayload.MessageType.WMP_TALK
            }
        }

        val channelId = data.channelId
        if (channelId != null) {
            setChannelId(channelId)
        }

        LogUtil.debug(javaClass.simpleName, "id: $notificationId, tag: $tag, allowTarget: $messageType")

        val title = pushData.title
        // setContentTitle returns the builder, so the let yields null only when title is null.
        if (title?.let { setContentTitle(it) } == null) {
            throw Exception("title is null")
        }

        val content = pushData.content
        // body holds the builder returned by setTicker, or null when content is absent; it serves
        // only as a presence check.
        val body = if(content == null) null else {
            setContentText(content)
            setTicker(content)
        }

        if (body == null) {
            throw Exception("content is null")
        }

        val smallIconResId = data.smallIconResId
        // 0 is the PushPayload default, so a payload whose icon was never set is rejected here.
        if (smallIconResId == 0) {
            throw Exception("smallIconResId is not valid")
        }

        setSmallIcon(smallIconResId)
        setLargeIcon(BitmapFactory.decodeResource(appContext.resources, data.largeIconResId))
        // The shown time is the moment of building; timestampMillis is only stored.
        setWhen(System.currentTimeMillis())
        setAutoCancel(true)
        setColor(data.color)
        val priority: Int
        // Only API 21 exactly gets default priority; every other level gets max.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            priority = NotificationCompat.PRIORITY_DEFAULT
        } else {
            priority = NotificationCompat.PRIORITY_MAX
        }
        setPriority(priority)

        LogUtil.debug(javaClass.simpleName, "img: ${pushData.imageUrl}")

        if (pushData.imageUrl.isNullOrEmpty()) {
            setStyle(NotificationCompat.BigTextStyle().bigText(pushData.content))
        } else {
            val options = ImageRequestOptions.Builder(false, DiskCacheStrategy.NONE).build()
            // future.get blocks this thread until the image loads; interruption or failure is
            // swallowed and leaves bitmap null, which leads to the text-style fallback.
            val future: Future<*>? = ImagePreloader.preload(appContext, pushData.imageUrl!!, options)
            var bitmap: Any? = null
            if (future != null) {
                try {
                    bitmap = future.get()
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }

            }

            if (bitmap != null) {
                setStyle(NotificationCompat.BigPictureStyle().setSummaryText(pushData.content).bigPicture(bitmap as Bitmap?))
            } else {
                LogUtil.debug(javaClass.simpleName, "notification image null")
                setStyle(NotificationCompat.BigTextStyle().bigText(pushData.content))
                // From M on, the URL goes into the notification extras and a job is scheduled to
                // run after at least 1 s on any network; the tag in the job extras lets
                // NotificationUpdateJobService find this notification. Because notificationId is
                // reused as the job ID, a later job with the same ID replaces this one. Any
                // scheduling exception is ignored so the notification is still built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val bundle = Bundle()
                    bundle.putString("bundle_push_image_url", pushData.imageUrl)
                    addExtras(bundle)
                    try {
                        val jobScheduler = appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE)
                        if (jobScheduler is JobScheduler) {
                            val extras = PersistableBundle()
                            extras.putString("notification_tag", tag)
                            val serviceComponent = ComponentName(appContext, NotificationUpdateJobService::class.java)
                            val builder = JobInfo.Builder(notificationId, serviceComponent)
                                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                    .setMinimumLatency(1000) // 최소 지연
                                    .setExtras(extras)

                            val jobInfo = builder.build()
                            LogUtil.debug(javaClass.simpleName, "jobScheduler schedule: $jobInfo")
                            jobScheduler.schedule(jobInfo)
                        }
                    } catch (e: Exception) {
                    }

                }
            }
        }

        // From O on, sound and vibration come from the notification channel, so they are set here
        // only for older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (PushManager.shouldPlaySound(appContext, messageType)) {
                val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                setSound(defaultSound)

                val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE)
                val am: AudioManager? = if (audioManager is AudioManager) audioManager else null
                if (am != null && am.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    // Pattern means no delay, then 500 ms of vibration; skipped when the ringer is
                    // silent.
                    setVibrate(longArrayOf(0, 500))
                }
            }
        }

        // Called last so the subclass's intent can use the tag, messageType and notificationId
        // already set.
        setContentIntent(createContentIntent())
    }

    protected abstract fun createContentIntent(): PendingIntent

    abstract fun shouldNotify(): Boolean

}
