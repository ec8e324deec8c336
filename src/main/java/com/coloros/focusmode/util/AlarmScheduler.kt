/*
 * Builds and posts the two focus-mode notifications. The running one uses ID 10061 on channel
 * "10001" and opens FocusActivityNew. The finish one uses ID 10062 on channel "10002", plays a
 * sound and opens FocusFinishShareActivity. Each builder registers its channel before building,
 * because on Android 8 and later a notification on an unregistered channel is not shown. The show
 * and cancel methods address the same fixed IDs, so posting again replaces a notification in place
 * instead of stacking a second one.
 */
package com.coloros.focusmode.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Bundle
import androidx.core.app.NotificationCompat
import app.util.Logger
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.R
import com.coloros.focusmode.activity.FocusActivityNew
import com.coloros.focusmode.activity.FocusFinishShareActivity
import java.util.Locale

/**
 * Manage notifications for the focus mode.
 */
object AlarmScheduler {

    /**
     * Cancel the notification that focus mode closed.
     *
     * @param context the application context.
     */
    @JvmStatic
    fun cancelFinishNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only the finish notification; the running one under 10061 is left as it is.
        manager.cancel(10062)
    }

    @JvmStatic
    fun cancelFocusNotification(context: Context) {
        Logger.info("NotificationUtil", "cancelNotification")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(10061)
    }

    @JvmStatic
    fun showFocusNotification(context: Context, tip: String) {
        Logger.info("NotificationUtil", "showNotification tip: $tip")
        // The title fills R.string.notify_content with the planned minutes, for example "25"; tip
        // becomes the body text.
        val timeMinute = String.format(
            Locale.getDefault(), context.getString(R.string.notify_content), FocusData.getDurationMinutes().toString()
        )
        val notification = buildFocusNotification(context, timeMinute, tip)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(10061, notification)
    }

    @JvmStatic
    private fun buildFinishNotification(context: Context): Notification {
        val channel = NotificationChannel(
            "10002", "finish_focus_mode", NotificationManager.IMPORTANCE_HIGH
        )
        // The sound is an android.resource URI pointing at R.raw.focus_finish in this package.
        // Once a channel exists, Android keeps its first sound and importance, so changes here
        // take effect only where the channel is created fresh.
        channel.setSound(
            android.net.Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.packageName + "/" + R.raw.focus_finish),
            AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
        val intent = Intent(context, FocusFinishShareActivity::class.java)
        // FLAG_UPDATE_CURRENT below replaces the extras of any earlier matching PendingIntent, so
        // the activity receives the focus ID that was current when this notification was built.
        intent.putExtra("focusID", FocusData.getFocusId())
        intent.putExtra("isFormNotification", true)
        intent.component = ComponentName(context, FocusFinishShareActivity::class.java)
        val pi = PendingIntent.getActivity(
            context, 10062, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val extras = Bundle()
        // notificationType 2 marks the finish notification; the running one uses 1.
        extras.putInt("notificationType", 2)
        val builder = NotificationCompat.Builder(context, "10002")
        val content = String.format(
            Locale.getDefault(),
            context.getString(R.string.notify_content),
            FocusData.getDurationMinutes().toString())
        builder.setContentTitle(content).setContentText(context.getString(R.string.done_focus)).setContentIntent(pi)
            .addExtras(extras).setOngoing(false).setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true).setShowWhen(false).setChannelId("10002").setCategory("focus_mode")
        return builder.build()
    }

    private fun buildFocusNotification(context: Context, title: String, content: String): Notification {
        val channel = NotificationChannel(
            "10001", "focus_mode", NotificationManager.IMPORTANCE_DEFAULT
        )
        // The running channel is silent, so posting or updating that notification makes no sound.
        channel.setSound(null, null)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
        val intent = Intent(context, FocusActivityNew::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pi = PendingIntent.getActivity(
            context, 10061, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val extras = Bundle()
        extras.putInt("notificationType", 1)
        val builder = NotificationCompat.Builder(context, "10001")
        builder.setContentTitle(title).setContentText(content).setContentIntent(pi).addExtras(extras)
            .setOngoing(false).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).setShowWhen(true).setVisibility(
                NotificationCompat.VISIBILITY_PRIVATE).setCategory("focus_mode")
        val notification = builder.build()
        // FLAG_NO_CLEAR keeps it from being removed by clear-all even though it is not ongoing;
        // cancelFocusNotification and showFinishNotification remove it by ID.
        notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
        return notification
    }

    /**
     * Show notification that focus mode has run out of the duration time.
     *
     * @param context the application context.
     */
    @JvmStatic
    fun showFinishNotification(context: Context) {
        val notification = buildFinishNotification(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Both IDs are cancelled first, so the running notification disappears and the finish one
        // is posted anew rather than updated in place.
        manager.cancel(10061)
        manager.cancel(10062)
        manager.notify(10062, notification)
    }

}
