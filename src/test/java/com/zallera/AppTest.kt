/*
 * Launches the main activity under Robolectric and checks, in one test, what startup sets up: a
 * ready billing client, crash collection, a debug log tree, one scheduled alarm, a visible bottom
 * bar and an eleven-item home list.
 */
package com.zallera

import android.app.AlarmManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zallera.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

class AppTest : AppTestSupport() {

    @Test
    fun startsWithItsModulesAndShowsHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work startup posted to the main looper before anything is checked.
        idle()

        assertTrue(purchases.billingClient!!.isReady)
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled)
        assertTrue(Timber.forest().any { it is Timber.DebugTree })
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals(View.VISIBLE, activity.findViewById<BottomNavigationView>(R.id.nav_view).visibility)
        // Eleven is the same row count the home screen tests wait for before they read rows.
        assertEquals(11, activity.findViewById<RecyclerView>(R.id.items).adapter!!.itemCount)
    }
}
