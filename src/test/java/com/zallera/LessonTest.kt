/*
 * Opens the lesson screen for a chosen lesson under Robolectric, with 125.5 s of media. It checks
 * playback, the close dialog and where a completed lesson leads: the present screen after lesson 2
 * or 7 unless the course is already free, otherwise the quote screen with badges for the lessons
 * done. openLesson seeds settings through Koin before launch, so each test calls it first.
 */
package com.zallera

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.navigation.findNavController
import com.zallera.data.ContentRepository
import com.zallera.data.PurchasesRepository
import com.zallera.model.PurchaseType
import com.zallera.ui.activity.LessonActivity
import com.zallera.ui.activity.LessonActivityArgs
import com.zallera.utils.Settings
import com.zallera.utils.isToday
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

class LessonTest : AppTestSupport() {

    private lateinit var activity: LessonActivity

    /**
     * done defaults to id - 1, so the lesson is the next in order; openLesson(3), for example,
     * records lesson 2 as completed.
     */
    private fun openLesson(id: Int, done: Int = id - 1) {
        mediaLasts(125_500)
        val settings = koin<Settings>()
        settings.startTrial()
        if (done > 0) settings.updateCompletedLesson(done)
        val lesson = koin<ContentRepository>().getLesson(id)!!
        val intent = Intent(app, LessonActivity::class.java).putExtras(LessonActivityArgs(lesson).toBundle())
        activity = Robolectric.buildActivity(LessonActivity::class.java, intent).setup().get()
        idle()
    }

    private fun completeLesson() {
        view<View>(R.id.buttonPlay).performClick()
        // 126 s is past the 125.5 s of media, so playback completes and the lesson counts as done.
        pass(126_000)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun shows(id: Int) = view<TextView>(id).text.toString()

    private fun screen() = activity.findNavController(R.id.lesson_host_fragment).currentDestination!!.id

    /**
     * Reads which drawable resource an image was created from, which tells the play and pause
     * icons apart.
     */
    private fun button(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    @Test
    fun showsTheLessonPlaysSeeksAndAsksBeforeClosing() {
        openLesson(3)
        assertEquals(R.drawable.img_lesson_3_full, button(R.id.image))
        assertEquals(text(R.string.title_lesson_3), shows(R.id.titleView))
        assertEquals(text(R.string.description_lesson_3), shows(R.id.description))
        // Before playing, the whole 125.5 s shows as 2:05.
        assertEquals("2:05", shows(R.id.progress))

        view<View>(R.id.buttonPlay).performClick()
        pass(5_000)
        // After 5 s, 120.5 s remain and the label reads 2:00, so it shows time left.
        settle { shows(R.id.progress) == "2:00" }
        assertEquals(R.drawable.ic_pause, button(R.id.buttonPlay))
        val seekBar = view<SeekBar>(R.id.seekBar)
        // Calls the listener as a user drag to 65 500 ms, which leaves 60 000 ms, shown as 1:00.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 65_500, true)
        settle { shows(R.id.progress) == "1:00" }

        view<View>(R.id.buttonClose).performClick()
        // The close dialog pauses playback and its positive button resumes it. After a back press,
        // its negative button finishes the screen.
        assertEquals(text(R.string.close_lesson_message), dialog().message)
        assertEquals(R.drawable.ic_play, button(R.id.buttonPlay))
        dialog().press(BUTTON_POSITIVE)
        assertEquals(R.drawable.ic_pause, button(R.id.buttonPlay))

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(text(R.string.close_lesson_message), dialog().message)
        dialog().press(BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lessonIsReadyAgainWhenItsViewIsRebuilt() {
        openLesson(3)
        view<View>(R.id.buttonPlay).performClick()
        pass(5_000)
        val host = activity.supportFragmentManager.findFragmentById(R.id.lesson_host_fragment)!!.childFragmentManager
        val lesson = host.fragments.single()
        // A released player fails as on a device.
        shadowOf(lesson.player()).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        // Detaching and attaching rebuilds the fragment's view while the player emulates device
        // failures. Afterwards the test expects the full 2:05 again and a working close button.
        host.beginTransaction().detach(lesson).commitNow()
        host.beginTransaction().attach(lesson).commitNow()
        idle()

        assertEquals("2:05", shows(R.id.progress))
        view<View>(R.id.buttonClose).performClick()
        assertEquals(text(R.string.close_lesson_message), dialog().message)
    }

    @Test
    fun noLessonFinishesAtOnce() {
        // With no lesson arguments in the intent, the screen finishes during setup.
        val empty = Robolectric.buildActivity(LessonActivity::class.java).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun lastLessonClosesWithItsOwnMessage() {
        openLesson(8)
        view<View>(R.id.buttonClose).performClick()
        assertEquals(text(R.string.close_lesson_message_8), dialog().message)
    }

    @Test
    fun secondLessonIsSavedAndLeadsToThePresent() {
        openLesson(2)
        completeLesson()

        val settings = koin<Settings>()
        // Completing lesson 2 stores it with today's date and moves to the present screen.
        assertEquals(2, settings.getCompletedLesson())
        assertTrue(settings.getCompletedLessonDate()!!.isToday())
        assertEquals(R.id.presentFragment, screen())
        assertEquals(text(R.string.text_present), shows(R.id.about))
    }

    @Test
    fun seventhLessonMakesTheCourseFreeAndShowsItsPresent() {
        openLesson(7)
        completeLesson()

        // Finishing lesson 7 marks the course free.
        assertEquals(PurchaseType.FREE, koin<Settings>().getPurchaseInfo()!!.purchaseType)
        assertEquals(text(R.string.text_present_7), shows(R.id.about))
        view<View>(R.id.buttonClose).performClick()
        idle()
        assertEquals(R.id.quoteFragment, screen())
    }

    @Test
    fun presentLeadsToTheQuoteOnBack() {
        openLesson(2)
        completeLesson()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.quoteFragment, screen())
    }

    @Test
    fun presentFeedbackOpensTheStoreAndLeadsToTheQuote() {
        openLesson(2)
        completeLesson()
        view<View>(R.id.buttonFeedback).performClick()
        idle()
        assertEquals(R.id.quoteFragment, screen())
        // Feedback opens the app's store page and moves on to the quote.
        assertEquals("https://play.google.com/store/apps/details?id=com.meditacija_dlja_nachinajushhih", nextStarted()!!.dataString)
    }

    @Test
    fun otherLessonsGoStraightToTheQuote() {
        openLesson(3)
        completeLesson()
        assertEquals(R.id.quoteFragment, screen())
        assertTrue(shows(R.id.quoteText).isNotBlank() && shows(R.id.quoteAuthor).isNotBlank())
        // Badges 1 to 7 are selected up to the last lesson done; for lesson 3 that is true, true,
        // true, then four false.
        assertEquals((1..7).map { it <= 3 }, (1..7).map {
            view<View>(app.resources.getIdentifier("lesson$it", "id", app.packageName)).isSelected
        })
        assertEquals(text(R.string.lessons_completed, 3, 7), shows(R.id.lessonCount))
        assertEquals(text(R.string.lesson_count, 3), shows(R.id.lessonCountComplete))
        // The trial started during openLesson, so all 10 free days remain.
        assertEquals(text(R.string.days_free, 10), shows(R.id.daysFree))
    }

    @Test
    fun subscribersGetNoPresent() {
        // A free course skips the present after lesson 2.
        koin<PurchasesRepository>().setPurchaseFree()
        openLesson(2)
        completeLesson()
        assertEquals(R.id.quoteFragment, screen())
    }

    @Test
    fun quoteAfterSevenLessonsDropsTheBadges() {
        // After lesson 8, the badges and the completed count hide and the heading switches to
        // today's quote.
        openLesson(8)
        completeLesson()

        assertEquals(View.GONE, view<View>(R.id.lesson1).visibility)
        assertEquals(text(R.string.today_quote), shows(R.id.lessonCount))
        assertEquals(View.GONE, view<View>(R.id.lessonCountComplete).visibility)
    }
}
