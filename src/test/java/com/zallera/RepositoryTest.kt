/*
 * Checks quote rotation, persisted settings and lesson progress against the app from
 * AppTestSupport. Each test reads values back through a fresh SettingsImpl(app), so only what was
 * stored, not what one instance holds, can pass.
 */
package com.zallera

import com.zallera.data.ContentRepository
import com.zallera.data.LessonsRepository
import com.zallera.data.QuoteRepositoryImpl
import com.zallera.model.PurchaseInfo
import com.zallera.model.PurchaseType
import com.zallera.utils.SettingsImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class RepositoryTest : AppTestSupport() {

    @Test
    fun noQuoteRepeatsUntilAllWereShown() {
        val settings = SettingsImpl(app)
        val quotes = QuoteRepositoryImpl(settings)

        // Six draws that are all distinct fill the shown list to six. The seventh draw then starts
        // a new round, leaving only that quote in the list.
        val round = List(6) { quotes.quote }
        assertEquals(6, round.toSet().size)
        assertEquals(6, SettingsImpl(app).shownQuotes.size)
        quotes.quote
        assertEquals(1, SettingsImpl(app).shownQuotes.size)
    }

    @Test
    fun settingsSurviveANewInstance() {
        SettingsImpl(app).apply {
            updateCompletedLesson(3)
            startTrial()
            setPurchased(PurchaseType.MONTH, 1_000L)
            aboutShown()
            userLeftFeedback()
            lastNotificationQuote = "Be still."
        }
        SettingsImpl(app).apply {
            assertEquals(3, getCompletedLesson())
            assertTrue(getCompletedLessonDate() != null && isTrialStarted() && isAboutShown() && isUserLeftFeedback())
            assertEquals(PurchaseInfo(PurchaseType.MONTH, Date(1_000L)), getPurchaseInfo())
            assertEquals("Be still.", lastNotificationQuote)
            // Passing null as the time clears the purchase, which the next fresh instance reports
            // as null.
            setPurchased(PurchaseType.MONTH, null)
        }
        assertNull(SettingsImpl(app).getPurchaseInfo())
    }

    @Test
    fun progressOnlyMovesForwardAndTheLastLessonRefreshesItsDate() {
        val lessons = koin<LessonsRepository>()
        val content = koin<ContentRepository>()

        lessons.updateCompletedLessons(content.getLesson(3)!!)
        // Lesson 2 after lesson 3 leaves the count at 3, because progress does not move back.
        lessons.updateCompletedLessons(content.getLesson(2)!!)
        assertEquals(3, lessons.completedLessons.value!!.completedLessons)
        assertEquals(3, SettingsImpl(app).getCompletedLesson())

        lessons.updateCompletedLessons(content.getLesson(8)!!)
        // Backdates the stored completion date by two days, so the repeat of lesson 8 must write a
        // new date to pass the one-day check below.
        savedDaysAgo("completed.lesson.date", 2)
        lessons.updateCompletedLessons(content.getLesson(8)!!)
        assertTrue(System.currentTimeMillis() - SettingsImpl(app).getCompletedLessonDate()!!.time < DAY)
    }
}
