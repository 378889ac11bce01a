/*
 * Persists app state in the default SharedPreferences: which quotes were shown, lesson progress
 * with its completion time, one-time flags for the about screen and feedback, the trial start, the
 * purchase record and the last notification quote. Every write goes through an editor committed
 * with apply(), which updates memory at once and writes to disk in the background. Times are
 * stored as epoch milliseconds and read back as Date, with a non-positive sentinel mapped to null.
 * Purchase type and time are written or removed together in one editor.
 */
package com.zallera.utils

import android.content.Context

import androidx.preference.PreferenceManager

import com.zallera.model.PurchaseInfo
import com.zallera.model.PurchaseType
import com.zallera.model.toPurchaseType

import java.util.Date

class SettingsImpl(context: Context) : Settings {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Quote ids are stored as strings because SharedPreferences has no int-set type, so {"3","7"}
     * reads back as {3, 7}, and a missing key yields an empty set.
     */
    override val shownQuotes: Set<Int>
        get() = preferences.getStringSet(SETTING_SHOWN_QUOTES, null)?.map { it.toInt() }?.toSet()
            ?: emptySet()

    /**
     * Copies the stored set before adding, since the set returned by getStringSet must not be
     * modified in place; adding an id already present leaves the set unchanged.
     */
    override fun addShownQuotes(quote: Int) {
        preferences
            .edit()
            .putStringSet(
                SETTING_SHOWN_QUOTES,
                (preferences.getStringSet(SETTING_SHOWN_QUOTES, null) ?: emptySet())
                    .toMutableSet()
                    .apply { add(quote.toString()) }
            )
            .apply()
    }

    override fun clearShownQuotes() {
        preferences
            .edit()
            .putStringSet(
                SETTING_SHOWN_QUOTES,
                emptySet()
            )
            .apply()
    }

    override fun getCompletedLesson(): Int {
        return preferences.getInt(SETTING_COMPLETED_LESSON, 0)
    }

    /**
     * Two separate editors save the lesson number and the current time, and getCompletedLessonDate
     * later reads that time back.
     */
    override fun updateCompletedLesson(lesson: Int) {
        preferences.edit().putInt(SETTING_COMPLETED_LESSON, lesson).apply()
        preferences.edit().putLong(SETTING_COMPLETED_LESSON_DATE, Date().time).apply()
    }

    override fun isAboutShown(): Boolean {
        return preferences.getBoolean(SETTING_ABOUT_SHOWN, false)
    }

    override fun aboutShown() {
        preferences.edit().putBoolean(SETTING_ABOUT_SHOWN, true).apply()
    }

    override fun skipAbout() {
        aboutShown()
    }

    override fun isUserLeftFeedback(): Boolean {
        return preferences.getBoolean(SETTING_LEFT_FEEDBACK, false)
    }

    override fun userLeftFeedback() {
        preferences.edit().putBoolean(SETTING_LEFT_FEEDBACK, true).apply()
    }

    override fun isTrialStarted(): Boolean {
        return getTrialStartDate() != null
    }

    override fun startTrial() {
        preferences.edit().putLong(SETTING_TRIAL_START_DATE, Date().time).apply()
    }

    /**
     * 0 is the default when no trial was started, so it maps to null and isTrialStarted returns
     * false.
     */
    override fun getTrialStartDate(): Date? {
        val timeMillis = preferences.getLong(SETTING_TRIAL_START_DATE, 0)
        return if (timeMillis == 0L) {
            null
        } else {
            Date(timeMillis)
        }
    }

    /**
     * With both arguments non-null, both keys are written in one editor; if either is null, both
     * keys are removed.
     */
    override fun setPurchased(purchaseType: PurchaseType?, purchaseTime: Long?) {
        if (purchaseType != null && purchaseTime != null) {
            val editor = preferences.edit()
            editor.putLong(SETTING_PURCHASE_DATE, purchaseTime)
            editor.putString(SETTING_PURCHASE_TYPE, purchaseType.sku)
            editor.apply()
        } else {
            val editor = preferences.edit()
            editor.remove(SETTING_PURCHASE_TYPE)
            editor.remove(SETTING_PURCHASE_DATE)
            editor.apply()
        }
    }

    /**
     * Returns null unless the stored type string converts via toPurchaseType and a positive time
     * is stored; -1 is the default when the date key is absent.
     */
    override fun getPurchaseInfo(): PurchaseInfo? {
        val type = preferences.getString(SETTING_PURCHASE_TYPE, null)?.toPurchaseType()
        val time = preferences.getLong(SETTING_PURCHASE_DATE, -1)

        return if (type != null && time > 0) {
            PurchaseInfo(type, Date(time))
        } else {
            null
        }
    }

    override var lastNotificationQuote: String?
        get() = preferences.getString(SETTING_LAST_NOTIFICATION_QUOTE, null)
        set(quote) {
            preferences.edit().putString(SETTING_LAST_NOTIFICATION_QUOTE, quote).apply()
        }

    /**
     * The -1 default, or any non-positive stored value, means no completion time is recorded.
     */
    override fun getCompletedLessonDate(): Date? {
        val timeMillis = preferences.getLong(SETTING_COMPLETED_LESSON_DATE, -1)
        return if (timeMillis <= 0L) {
            null
        } else {
            Date(timeMillis)
        }
    }

    /**
     * These are the keys each value is stored under; renaming one leaves data saved under the old
     * key unread.
     */
    companion object {
        private const val SETTING_SHOWN_QUOTES = "show.quotes"
        private const val SETTING_COMPLETED_LESSON = "completed.lesson"
        private const val SETTING_COMPLETED_LESSON_DATE = "completed.lesson.date"
        private const val SETTING_ABOUT_SHOWN = "about.shown"
        private const val SETTING_LEFT_FEEDBACK = "left.feedback"
        private const val SETTING_TRIAL_START_DATE = "is.trial.start.date"
        private const val SETTING_PURCHASE_DATE = "is.purchase.date"
        private const val SETTING_PURCHASE_TYPE = "is.purchase.type"
        private const val SETTING_LAST_NOTIFICATION_QUOTE = "last.notification.quote"
    }
}
