package com.renrito.wpartner.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.os.Build
import android.service.notification.StatusBarNotification
import androidx.annotation.RequiresApi
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.renrito.wpartner.image.ImageRequestOptions

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NotificationUpdateJobService : JobService() {

    /**
     * Finds the active notification whose id equals this job's id and preloads its image. Returns
     * true only when a preload started, so the scheduler treats the job as running until
     * jobFinished is called; otherwise the job is done at once.
     */
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        // 이미지가 아직 없는 알림의 이미지를 미리 불러옴
        var started = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var statusBarNotifications: Array<StatusBarNotification>? = null
            try {
                // If this fails, the array stays null and the scan is skipped.
                statusBarNotifications = notificationManager.activeNotifications
            } catch (e: Exception) {
            }

            statusBarNotifications?.run {
                var notification: StatusBarNotification
                for (i in indices) {
                    notification = get(i)
                    if (notification.notification != null &&
                            jobParameters.jobId == notification.id) {
                        // JobScheduler의 JobId와 Notification의 Id가 같으면 같은 알림
                        val extras = notification.notification.extras ?: continue

                        run {
                            val pictureObj = extras[Notification.EXTRA_PICTURE]
                            val url = extras.getString("bundle_push_image_url")
                            // Preloads only when no picture is attached yet and a non-empty image
                            // URL is present.
                            if (pictureObj == null && url != null && url.isNotEmpty()) {
                                // DiskCacheStrategy.NONE keeps the fetched image out of Glide's
                                // disk cache.
                                val imageRequestOptions = ImageRequestOptions.Builder(false, DiskCacheStrategy.NONE).build()

                                val preloadNotificationTask = PreloadNotificationTask(this@NotificationUpdateJobService, url, imageRequestOptions, jobParameters, notification)
                                // Uses a separate thread because onStartJob is called on the main
                                // thread.
                                Thread(preloadNotificationTask).start() // Notification image preload start
                                started = true
                            }
                        }
                    }
                }
            }
        }

        return started
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning false means the job is not rescheduled when stopped early.
        return false
    }

    companion object {
        const val JOB_ID = 0
    }
}
