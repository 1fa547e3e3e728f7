/*
 * Turns a broadcast with one specific action into a reminder notification. onReceive checks the
 * action, takes the body text from the "data" extra, and builds a notification titled with the app
 * name plus " Reminder". On Android O and later it also creates a notification channel that
 * carries the custom sound and vibration; older versions set sound and vibration on the
 * notification itself. Every reminder is posted under the same notification ID, so a new one
 * replaces any previous one still shown.
 */
package com.mivebex.shubhsandesh.television.fragment.schedule

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.mivebex.shubhsandesh.television.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmBroadcastReceiver : BroadcastReceiver() {

    /**
     * Assigned only on API 26 (O) and later, and both uses sit behind the same version check, so
     * older devices never read this lateinit field.
     */
    private lateinit var mChannel: NotificationChannel
    override fun onReceive(context: Context?, intent: Intent?) {
        val currentDateTimeString = SimpleDateFormat(
            "MMM dd,yyyy HH:mm",
            Locale.ENGLISH
        ).format(Date(System.currentTimeMillis()))
        // Only prints to standard output; the formatted time is not used anywhere else in the
        // method.
        println(currentDateTimeString)
        if(intent != null){
            // A null intent or any other action is ignored.
            if (intent.action == "com.mivebex.shubhsandesh.television.ACTION") {
                // Throws if the "data" extra is missing; this line is outside the try block, so
                // that exception is not caught here.
                val mTitle = intent.getStringExtra("data")!!
                val largeIcon = BitmapFactory.decodeResource(
                    context!!.resources,
                    R.mipmap.ic_launcher
                )

                // Backticks are needed because when is a Kotlin keyword; the value becomes the
                // timestamp shown on the notification.
                val `when` = System.currentTimeMillis()
                val mNotificationTitle =
                    context.resources.getString(R.string.app_name) + " Reminder"

                try {
                    // The app name serves as both the channel ID and the user-visible channel
                    // name, so all reminders share one channel.
                    val id = context.getString(R.string.app_name)
                    val name = context.getString(R.string.app_name)
                    // Stays 0 below API 24. It is passed only to NotificationChannel, which is
                    // built from API 26, so the value 0 never reaches it.
                    var importance = 0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        importance = NotificationManager.IMPORTANCE_HIGH
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mChannel = NotificationChannel(id, name, importance)
                    }
                    // On O and later the builder takes the channel ID. The older builder has no
                    // channel and takes PRIORITY_MAX instead.
                    val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder(context, id)
                                .setContentTitle(mNotificationTitle)
                                .setContentText(mTitle).setSmallIcon(R.drawable.ic_alarm)
                                .setLargeIcon(largeIcon).setAutoCancel(true)
                                .setTicker(mNotificationTitle).setWhen(`when`)
                                .setChannelId(id)
                                .build()
                        } else {
                            Notification.Builder(context)
                                .setContentTitle(mNotificationTitle)
                                .setContentText(mTitle).setSmallIcon(R.drawable.ic_alarm)
                                .setLargeIcon(largeIcon).setAutoCancel(true)
                                .setTicker(mNotificationTitle).setWhen(`when`)
                                .setPriority(Notification.PRIORITY_MAX).build()
                        }
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Sound and vibration must be set on the channel before
                    // createNotificationChannel, because the system ignores later changes to those
                    // settings once a channel with that ID exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val audioAttributes = AudioAttributes.Builder()
                        audioAttributes.setUsage(AudioAttributes.USAGE_NOTIFICATION)

                        audioAttributes.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        // The sound is addressed by an android.resource URI built from the package
                        // name and the raw resource ID.
                        mChannel.setSound(
                            Uri.parse(
                                "android.resource://" + context.packageName + "/" + R.raw.noti_for_android_o
                            ), audioAttributes.build()
                        )
                        mChannel.enableVibration(true)
                        // Register the channel with the system
                        notificationManager.createNotificationChannel(mChannel)
                    } else {
                        // Before O, sound and vibration live on the notification object. They are
                        // set after build() and still apply because they are read when notify is
                        // called.
                        notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
                        notification.sound = Uri.parse(
                            "android.resource://" + context.packageName + "/" + R.raw.noti_for_android_o
                        )
                    }
                    // Repeats the setAutoCancel(true) from both builders, so tapping the
                    // notification dismisses it.
                    notification.flags =
                        notification.flags or Notification.FLAG_AUTO_CANCEL
                    // With a fixed ID, notify replaces any notification already showing under it
                    // instead of adding another one.
                    val NOTIFICATION_ID =
                        1

                    notificationManager.notify(NOTIFICATION_ID, notification)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
