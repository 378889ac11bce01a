/*
 * Schedules the daily quote alarm and shows the quote notification.
 */
package com.zallera.data

interface NotificationRepository {
    fun scheduleAlarm()
    fun showNotification()
}
