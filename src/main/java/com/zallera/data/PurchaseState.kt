/*
 * Subscription status: free with days left, a not-yet-started trial counted as a full-length Free,
 * or subscribed.
 */
package com.zallera.data

import com.zallera.Constants
import com.zallera.model.PurchaseInfo

sealed class PurchaseState {
    object TrialNotStarted : Free(Constants.defaultFreeDays)

    open class Free(val freeDaysLeft: Int) : PurchaseState()

    class Subscribed(val purchaseInfo: PurchaseInfo) : PurchaseState()
}
