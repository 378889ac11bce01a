/*
 * Broadcast receiver that either shows a notification or reschedules the alarm, passing both jobs
 * to a notification repository injected through Koin.
 */
package com.zallera.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zallera.data.NotificationRepository
import org.koin.core.KoinComponent
import org.koin.core.inject

class NotificationReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so the first onReceive call triggers it.
     */
    private val notificationRepository: NotificationRepository by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast re-schedules the alarm
        when (intent.action) {
            ACTION_SHOW_NOTIFICATION -> notificationRepository.showNotification()
            else -> notificationRepository.scheduleAlarm()
        }
    }

    companion object {
        /**
         * Intent action that makes onReceive show a notification instead of rescheduling.
         */
        const val ACTION_SHOW_NOTIFICATION = "action.show.notification"
    }
}
