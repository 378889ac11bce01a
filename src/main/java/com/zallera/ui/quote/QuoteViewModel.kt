/*
 * Passes the quote and lesson count straight from their repositories and turns the purchase state
 * into a free-day count for QuoteFragment.
 */
package com.zallera.ui.quote

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zallera.data.LessonsRepository
import com.zallera.data.PurchaseState
import com.zallera.data.PurchasesRepository
import com.zallera.data.QuoteRepository
import com.zallera.model.LessonsCount
import com.zallera.model.Quote

class QuoteViewModel(
	quoteRepository: QuoteRepository,
	lessonsRepository: LessonsRepository,
	purchasesRepository: PurchasesRepository
) : ViewModel() {

	val quote: LiveData<Quote> = quoteRepository.quoteLive

	val completedLessons: LiveData<LessonsCount> = lessonsRepository.completedLessons

	/**
	 * Null when subscribed, which makes the fragment hide the free-days label. The when has no
	 * else branch, so these two cases must cover every PurchaseState.
	 */
	val freeDays: LiveData<Int?> = Transformations.map(purchasesRepository.purchaseState) { state ->
		when (state) {
			is PurchaseState.Free -> state.freeDaysLeft
			is PurchaseState.Subscribed -> null
		}
	}
}
