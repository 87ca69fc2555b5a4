/*
 * Runs as a job step that preloads an image and sets it as the big picture of an existing status
 * bar notification. run blocks on the preload Future, takes the notification tag from the job
 * extras or falls back to the notification ID as text, then asks PushManager to update the
 * notification. The success path and the null, interrupted and failed cases each call jobFinished
 * with false, so the job is not rescheduled.
 */
package com.renrito.wpartner.fcm;

import android.app.Notification;
import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.renrito.wpartner.image.ImagePreloader;
import com.renrito.wpartner.image.ImageRequestOptions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class PreloadNotificationTask implements Runnable {
   public final NotificationUpdateJobService service;

   public final String imageUrl;

   public final ImageRequestOptions option;

   public final JobParameters params;

   public final StatusBarNotification statusBarNotification;

   public PreloadNotificationTask(NotificationUpdateJobService service, String imageUrl, ImageRequestOptions option, JobParameters params, StatusBarNotification statusBarNotification) {
      this.service = service;
      this.imageUrl = imageUrl;
      this.option = option;
      this.params = params;
      this.statusBarNotification = statusBarNotification;
   }

   @Override
   public void run() {
      // When preload returns null or fails, the notification is not updated and the job is
      // finished.
      Future future = ImagePreloader.preload(service, imageUrl, option);
      if(future != null) {
         try {
            // debug log message, not output
            String message = "preload = " + future.get();
            // Without a notification_tag extra, the ID is used as text; for example, ID 42 gives
            // the tag "42".
            String notificationTag = params.getExtras().getString("notification_tag") != null
                  ? params.getExtras().getString("notification_tag") : String.valueOf(statusBarNotification.getId());

            int id = statusBarNotification.getId();
            Notification notification = statusBarNotification.getNotification();
            // get blocks the calling thread until the preload completes, and its result is cast to
            // Bitmap.
            Object bitmap = future.get();
            PushManager.Companion.updateBigPicture(service, id, notificationTag, notification, (Bitmap) bitmap);
            service.jobFinished(params, false);
         } catch (InterruptedException e) {
            service.jobFinished(params, false);
         } catch (ExecutionException e) {
            service.jobFinished(params, false);
         }

      } else {
         service.jobFinished(params, false);
      }
   }
}
