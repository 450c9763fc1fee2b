/*
 * Handles the reminder alarm's broadcast by posting a notification on the "reminder" channel.
 * Tapping the notification opens MainActivity, and the notification then clears itself.
 */
package com.belvitix.legs

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

class ReminderBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating an existing channel id again makes no
        // duplicate, so every broadcast can call this.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel("reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), 0)
        val notification = NotificationCompat.Builder(context, "reminder")
            .setSmallIcon(R.drawable.exercises)
            .setContentTitle("Legs")
            .setContentText("Time for your leg workout!")
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The fixed id 1 means a later reminder replaces an unread earlier one instead of
        // stacking.
        manager.notify(1, notification)
    }
}
