/*
 * Declares the stored preferences the app reads and updates: about-screen and trial state, lesson
 * progress, purchase data, shown quotes and feedback state.
 */
package com.zallera.utils

import com.zallera.model.PurchaseInfo
import com.zallera.model.PurchaseType

import java.util.Date

interface Settings {

	var lastNotificationQuote: String?

	fun isAboutShown(): Boolean
	fun aboutShown()
	fun skipAbout()

	fun isTrialStarted(): Boolean
	fun startTrial()

	fun getCompletedLesson(): Int
	fun updateCompletedLesson(lesson: Int)
	fun getCompletedLessonDate(): Date?

	fun setPurchased(
		purchaseType: PurchaseType? = null,
		purchaseTime: Long? = null
	)

	fun getPurchaseInfo(): PurchaseInfo?

	fun getTrialStartDate(): Date?

	val shownQuotes: Set<Int>
	fun addShownQuotes(quote: Int)
	fun clearShownQuotes()

	fun isUserLeftFeedback(): Boolean
	fun userLeftFeedback()
}
