/*
 * Purchase and trial contract: observable state, one-shot flow events and product details, plus
 * calls to connect, start a trial or purchase, and refresh.
 */
package com.zallera.data

import android.app.Activity
import androidx.lifecycle.LiveData
import com.zallera.model.SubscriptionInfo
import com.zallera.utils.LiveEvent

interface PurchasesRepository {

    val purchaseState: LiveData<PurchaseState>
    val purchaseFlowState: LiveEvent<FlowState>
    val subscriptionsDetails: LiveData<List<SubscriptionInfo>>

    fun connect()

    fun disconnect()

    fun setPurchaseFree()

    fun startTrial()
    fun refreshPurchases()
    fun startPurchaseFlow(activity: Activity, sku: String): Boolean
    fun isTrialStarted(): Boolean
}
