/*
 * Shows a quote notification and keeps it recurring. scheduleAlarm sets a one-shot alarm that
 * broadcasts to NotificationReceiver. showNotification reads the current quote, posts it with a
 * tap intent to MainActivity, then calls scheduleAlarm again.
 */
package com.zallera.data

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zallera.R
import com.zallera.service.NotificationReceiver
import com.zallera.ui.activity.MainActivity
import java.util.Calendar
import java.util.GregorianCalendar

class NotificationRepositoryImpl(
    private val context: Context,
    private val quoteRepository: QuoteRepository
) : NotificationRepository {

    override fun scheduleAlarm() {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        // The fixed action and component make this intent match across calls, so cancel below
        // removes an earlier alarm before the new one is set.
        val intent = Intent(NotificationReceiver.ACTION_SHOW_NOTIFICATION, null, context, NotificationReceiver::class.java)
        val alarmIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Next 5:00 a.m. that is not in the past
        val calendar: Calendar = GregorianCalendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, 5)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // For example, at 14:30 the calendar becomes 05:00 today, which is past, so one day is
            // added to give 05:00 tomorrow. At 04:00 it stays today.
            while (timeInMillis < System.currentTimeMillis()) {
                add(Calendar.DATE, 1)
            }

        }
        // If the lookup yields no AlarmManager, the as? cast gives null and no alarm is set. RTC
        // does not wake a sleeping device, so the alarm is delivered when the device next wakes.
        alarmMgr?.run {
            // One-shot alarm; showNotification() schedules the next one
            cancel(alarmIntent)
            set(AlarmManager.RTC, calendar.timeInMillis, alarmIntent)
        }
    }

    override fun showNotification() {
        // The quote is read once, so the text, the big text and the extras all show the same
        // quote.
        val quote = quoteRepository.quote
        // The channel has to exist before notify on API 26 and above. Creating an existing channel
        // id again only updates its name and description.
        createChannel()
        @Suppress("SpellCheckingInspection")
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_logo_blue
                )
            )
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(quote.quote + "\n\n" + quote.author)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(quote.quote + "\n\n" + quote.author)
            )

        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces these extras
        // in any earlier pending intent.
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_NOTIFICATION_QUOTE, quote.quote)
            putExtra(EXTRA_NOTIFICATION_AUTHOR, quote.author)
        }
        val contentIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(contentIntent)
            .setAutoCancel(true)
        with(NotificationManagerCompat.from(context)) {
            // A fixed NOTIFICATION_ID makes each new quote replace the previous notification
            // instead of stacking.
            notify(NOTIFICATION_ID, builder.build())
        }

        scheduleAlarm()
    }


    private fun createChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.channel_name)
            val descriptionText = context.getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        /**
         * Changing this id would create a separate channel and leave the user's settings on the
         * old one.
         */
        private const val CHANNEL_ID = "quote.channel"
        private const val NOTIFICATION_ID = 1
        const val EXTRA_NOTIFICATION_QUOTE = "com.meditacija_dlja_nachinajushhih.quote"
        const val EXTRA_NOTIFICATION_AUTHOR = "com.meditacija_dlja_nachinajushhih.author"
    }

}
