package com.zallera

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.zallera.data.PurchasesRepository
import com.zallera.data.PurchasesRepositoryImpl
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** What the app's tests share: the app as Robolectric starts it, its Koin, dialogs and time. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
abstract class AppTestSupport {

    /** Robolectric's framework clock (DateUtils.isToday) runs apart from the JVM's, which the app reads. */
    @Before
    fun setClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @After
    fun stopApp() = stopKoin()

    val app: App get() = RuntimeEnvironment.getApplication() as App

    inline fun <reified T : Any> koin(): T = KoinContextHandler.get().get()

    val purchases get() = koin<PurchasesRepository>() as PurchasesRepositoryImpl

    /** The store's answer to a purchase flow, through the app's own PurchasesUpdatedListener. */
    fun storeAnswers(code: Int, vararg bought: Purchase) {
        purchases.onPurchasesUpdated(BillingResult(code), bought.toMutableList())
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Advances the app's clock, running what falls due (media completion among it). */
    fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets work on other threads (billing, list diffs, tickers) finish and reach the main thread. */
    fun settle(done: () -> Boolean) {
        val from = System.nanoTime()
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("still waiting after ${(System.nanoTime() - from) / 1_000_000} ms")
    }

    fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Media that lasts [millis] for every player the app creates. */
    fun mediaLasts(millis: Int) =
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(millis, 0) }

    /** The player a screen keeps in its private mediaPlayer field. */
    fun Fragment.player() =
        javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(this) as MediaPlayer

    /** Writes a setting as if it had been saved on an earlier day. */
    fun savedDaysAgo(key: String, days: Int) = PreferenceManager.getDefaultSharedPreferences(app)
        .edit().putLong(key, System.currentTimeMillis() - days * DAY).commit()

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    val AlertDialog.message: String get() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}
