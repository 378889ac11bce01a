/*
 * Drives the home screen under Robolectric. Each test seeds settings or billing through Koin,
 * opens the main activity, waits for its list, then taps rows and reads the dialogs and intents
 * that follow. The list has eleven rows: the intro button at 0, lessons 1 to 8 at their own
 * positions, a summary at 9 and an about text at 10. Rows are found by adapter position, so
 * openHome must run before row is called.
 */
package com.zallera

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zallera.model.AdapterItemType
import com.zallera.model.CourseInfo
import com.zallera.model.PurchaseType
import com.zallera.ui.activity.LessonActivity
import com.zallera.ui.activity.LessonActivityArgs
import com.zallera.ui.activity.MainActivity
import com.zallera.ui.activity.PurchaseActivity
import com.zallera.utils.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class HomeTest : AppTestSupport() {

    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView

    private fun openHome() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list = activity.findViewById(R.id.items)
        // Waiting on childCount as well as itemCount makes sure every row is bound.
        // findViewHolderForAdapterPosition returns null for unbound positions, and the tall screen
        // set in AppTestSupport lets all eleven rows fit.
        settle { list.adapter?.itemCount == 11 && list.childCount == 11 }
    }

    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The shade is shown and as high as the card's content. */
    private fun View.shaded() = shown(R.id.notAvailableShadow) &&
        findViewById<View>(R.id.notAvailableShadow).height == height - paddingTop - paddingBottom

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tapLesson(id: Int) {
        row(id).findViewById<View>(R.id.clickHandlerLesson).performClick()
        idle()
    }

    /**
     * Returns null when nothing was started. Otherwise it checks that the lesson screen was the
     * target and reads the lesson from its navigation arguments. Each call takes the next started
     * intent off Robolectric's queue.
     */
    private fun openedLesson(): CourseInfo? = nextStarted()?.let {
        assertEquals(LessonActivity::class.java.name, it.component!!.className)
        LessonActivityArgs.fromBundle(it.extras!!).lesson
    }

    @Test
    fun listsIntroLessonsSummaryAndInfo() {
        openHome()

        assertEquals(text(R.string.button_about_text), row(0).text(R.id.buttonAbout))
        assertEquals(R.drawable.ic_play_arrow_white_24dp,
            row(0).findViewById<TextView>(R.id.buttonAbout).compoundDrawables[0]?.let { shadowOf(it).createdFromResId })
        for (id in 1..8) {
            // Odd lessons use the left layout and even ones the right, so lesson 3 is left and
            // lesson 4 is right.
            val side = if (id % 2 == 1) AdapterItemType.HOME_ITEM_LEFT else AdapterItemType.HOME_ITEM_RIGHT
            assertEquals(side.id, list.adapter!!.getItemViewType(id))
            assertEquals(text(app.resources.getIdentifier("title_lesson_$id", "string", app.packageName)),
                row(id).text(R.id.titleItem))
            assertFalse(row(id).shown(R.id.markCompleted) || row(id).shown(R.id.lock) || row(id).shown(R.id.buttonDownload))
        }
        // With no lesson done and no trial started, the summary reads 0 lessons and 10 free days.
        assertEquals(text(R.string.lesson_count, 0), row(9).text(R.id.lessonCount))
        assertEquals(text(R.string.days_free, 10), row(9).text(R.id.daysFree))
        assertEquals(text(R.string.text_about), row(10).text(R.id.about))
    }

    @Test
    fun marksDoneLessonsAndLocksAllOnceTheTrialIsOver() {
        koin<Settings>().updateCompletedLesson(2)
        // Twelve days since the trial started is past its ten free days. Lessons 1 to 7 are locked
        // and shaded even where done, lesson 8 offers a download instead, and the summary shows 0
        // days, not a negative count.
        savedDaysAgo("is.trial.start.date", 12)
        openHome()

        assertTrue(row(1).shown(R.id.markCompleted) && row(2).shown(R.id.markCompleted))
        assertFalse(row(3).shown(R.id.markCompleted))
        assertTrue((1..7).all { row(it).shown(R.id.lock) && row(it).shaded() })
        assertTrue(row(8).shown(R.id.buttonDownload) && !row(8).shown(R.id.lock))
        assertEquals(text(R.string.days_free, 0), row(9).text(R.id.daysFree))
    }

    @Test
    fun introPlaysCountsDownPausesResumesAndIsHeardAtTheEnd() {
        mediaLasts(60_000)
        openHome()
        val button = { row(0).findViewById<TextView>(R.id.buttonAbout) }

        // The intro lasts 60 s, so after 5 s the button should show about 0:55 left; the pattern
        // accepts 0:55 or 0:54.
        button().performClick()
        pass(5_000)
        settle { button().text.matches(Regex("0:5[45]")) }
        // A second click pauses. The sleeps give any off-thread ticker time to act, so an
        // unchanged label after another 10 s shows that the pause held.
        button().performClick()
        Thread.sleep(200)
        idle()
        val paused = button().text.toString()
        pass(10_000)
        Thread.sleep(300)
        idle()
        assertEquals(paused, button().text.toString())

        button().performClick()
        // Played time is 5 + 15 + 40 = 60 s, the media length. The last pass therefore reaches
        // completion, the button gets its label back and settings record the intro as heard.
        pass(15_000)
        settle { button().text.toString() != paused }
        pass(40_000)
        settle { button().text == text(R.string.button_about_text) }
        assertTrue(koin<Settings>().isAboutShown())
    }

    @Test
    fun leavingHomeForTheMenuReleasesTheIntroPlayer() {
        mediaLasts(60_000)
        openHome()
        // The nav host's single child fragment is the home screen; player reads its private
        // mediaPlayer field by reflection.
        val intro = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.single().player()

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_menu
        idle()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(intro).state)
    }

    @Test
    fun firstLessonPassesTheIntroAndTrialGates() {
        openHome()

        // With the intro not heard and no trial started, lesson 1 first asks to hear the intro.
        // Declining leads to the trial question, and accepting it starts the trial and opens
        // lesson 1.
        tapLesson(1)
        assertEquals(text(R.string.need_listen_about), dialog().message)
        dialog().press(BUTTON_NEGATIVE)
        assertEquals(text(R.string.message_ask_trial), dialog().message)
        dialog().press(BUTTON_POSITIVE)

        assertTrue(koin<Settings>().isTrialStarted())
        assertEquals(1, openedLesson()!!.id)
    }

    @Test
    fun lessonsOpenOneADayInOrder() {
        val settings = koin<Settings>()
        settings.skipAbout()
        settings.startTrial()
        settings.updateCompletedLesson(2)
        openHome()

        // Lesson 2 was completed today, so it opens again, but lesson 3 is refused with the
        // already-completed message.
        tapLesson(2)
        assertEquals(2, openedLesson()!!.id)
        tapLesson(3)
        assertEquals(text(R.string.message_already_completed), dialog().message)
        assertNull(openedLesson())
    }

    @Test
    fun skippingAheadNeedsThePreviousLessonsAndTheLogoOpensTheNext() {
        val settings = koin<Settings>()
        settings.skipAbout()
        settings.startTrial()
        settings.updateCompletedLesson(2)
        // Dating the completion a day back makes lesson 3 available. Lesson 5 still asks for the
        // previous lessons, and the summary's logo opens 3, the next one.
        savedDaysAgo("completed.lesson.date", 1)
        openHome()

        tapLesson(5)
        assertEquals(text(R.string.need_complete_previous), dialog().message)
        row(9).findViewById<View>(R.id.logo).performClick()
        idle()
        assertEquals(3, openedLesson()!!.id)
    }

    @Test
    fun lastLessonAsksForFeedbackOnce() {
        koin<Settings>().skipAbout()
        openHome()
        // A year purchase answered through the billing listener unlocks lesson 8. The feedback
        // question comes first, and its negative button still opens the lesson.
        storeAnswers(BillingResponseCode.OK, Purchase(PurchaseType.YEAR.sku, System.currentTimeMillis(), "token"))

        tapLesson(8)
        assertEquals(text(R.string.message_ask_feedback), dialog().message)
        dialog().press(BUTTON_NEGATIVE)
        assertEquals(8, openedLesson()!!.id)
    }

    @Test
    fun lockedLessonOffersSubscriptionOrDownload() {
        // An ended trial leaves lesson 4 locked. The dialog's positive button opens the purchase
        // screen and its negative one starts a view intent for a web page.
        savedDaysAgo("is.trial.start.date", 12)
        openHome()

        tapLesson(4)
        assertEquals(text(R.string.description_not_available), dialog().message)
        dialog().press(BUTTON_POSITIVE)
        assertEquals(PurchaseActivity::class.java.name, nextStarted()!!.component!!.className)

        tapLesson(4)
        dialog().press(BUTTON_NEGATIVE)
        val site = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals("http://meditation-school.example/", site.dataString)
    }
}
