/*
 * Checks the daily quote alarm and notification. Startup or a broadcast arms one alarm for the
 * next 5:00, the alarm's own broadcast posts a notification and rearms it, and a tapped quote
 * opens a dialog. Broadcasts are sent straight to NotificationReceiver.
 */
package com.zallera

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.zallera.service.NotificationReceiver
import com.zallera.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

class NotificationTest : AppTestSupport() {

    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Gives today at 05:00:00.000, or tomorrow's if that time has passed; at 07:30 it gives the
     * next day, and at 03:00 the same day.
     */
    private fun next5am(): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 5)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        if (timeInMillis < System.currentTimeMillis()) add(Calendar.DATE, 1)
    }.timeInMillis

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action).setClass(app, NotificationReceiver::class.java))
        idle()
    }

    @Test
    fun alarmPostsTheQuoteAndArmsTheNextOne() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(next5am(), alarm.triggerAtTime)

        // Sends the action saved in the alarm's PendingIntent, as the alarm firing would.
        shadowOf(alarm.operation).savedIntent.let { broadcast(it.action!!) }
        val notification = notifications.allNotifications.single()
        val text = notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString()
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The notification text is the quote, a blank line, then the author, matching the extras
        // its tap intent carries.
        assertEquals(tap.getStringExtra("com.meditacija_dlja_nachinajushhih.quote") + "\n\n" +
            tap.getStringExtra("com.meditacija_dlja_nachinajushhih.author"), text)
        // There is still a single alarm after firing, again set for the next 5:00.
        assertEquals(next5am(), alarms.scheduledAlarms.single().triggerAtTime)
    }

    @Test
    fun anyOtherBroadcastArmsTheAlarm() {
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // A boot broadcast arms the alarm without posting a notification.
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        assertEquals(next5am(), alarms.scheduledAlarms.single().triggerAtTime)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun tappedQuoteIsShownOnceAlsoInARunningApp() {
        val tap = Intent(app, MainActivity::class.java)
            .putExtra("com.meditacija_dlja_nachinajushhih.quote", "Be still.")
            .putExtra("com.meditacija_dlja_nachinajushhih.author", "Someone")
        val controller = Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        idle()
        // The dialog's title is today's quote, and its message joins the quote and author extras
        // with a blank line.
        assertEquals(text(R.string.title_today_quote),
            dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Be still.\n\nSomeone", dialog().message)

        // A second launch with the same intent shows no second dialog.
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        idle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // A new intent with a different quote shows that quote.
        controller.newIntent(Intent(tap).putExtra("com.meditacija_dlja_nachinajushhih.quote", "Breathe."))
        idle()
        assertEquals("Breathe.\n\nSomeone", dialog().message)
        // A rotation relaunches the activity with the intent it holds, as Android does.
        Robolectric.buildActivity(MainActivity::class.java, controller.get().intent).setup()
        idle()
        // The relaunched activity holds the intent whose quote was already shown, so the count
        // stays at two.
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }
}
