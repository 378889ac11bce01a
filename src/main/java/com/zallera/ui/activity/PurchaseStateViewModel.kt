/*
 * Forwards purchase refreshes to the repository and turns a notification intent into a quote,
 * using the stored last quote text to suppress an immediate repeat.
 */
package com.zallera.ui.activity

import android.content.Intent
import androidx.lifecycle.ViewModel
import com.zallera.data.NotificationRepositoryImpl
import com.zallera.data.PurchasesRepository
import com.zallera.model.Quote
import com.zallera.utils.Settings

class PurchaseStateViewModel(
    private val purchasesRepository: PurchasesRepository,
    private val settings: Settings
) : ViewModel() {

    fun refreshPurchaseState() {
        purchasesRepository.refreshPurchases()
    }

    fun getNotificationQuote(intent: Intent?): Quote? {
        val quote = intent?.getStringExtra(NotificationRepositoryImpl.EXTRA_NOTIFICATION_QUOTE)
        val author = intent?.getStringExtra(NotificationRepositoryImpl.EXTRA_NOTIFICATION_AUTHOR)
        if (null != quote && null != author) {
            // Only the quote text is compared: two intents with the same text yield a Quote and
            // then null, even if the authors differ.
            if (settings.lastNotificationQuote == quote) return null
            settings.lastNotificationQuote = quote
            return Quote(quote, author)
        }
        return null
    }
}
