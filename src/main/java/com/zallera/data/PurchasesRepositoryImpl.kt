/*
 * Keeps the app's subscription state by combining purchase and trial data stored in Settings with
 * Google Play Billing. connect and disconnect are reference counted: the first connect builds the
 * billing client, and a successful setup loads month and year subscription details and queries
 * owned subscriptions. Purchases from that query or from a purchase flow pass through
 * handlePurchases, which acknowledges them, stores their type and date, and recomputes
 * purchaseState. Outcomes of the purchase flow are published through purchaseFlowState.
 */
package com.zallera.data

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.zallera.model.PurchaseType
import com.zallera.model.SubscriptionInfo
import com.zallera.model.toPurchaseType
import com.zallera.utils.LiveEvent
import com.zallera.utils.Settings
import com.zallera.utils.isToday

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PurchasesRepositoryImpl(
    private val settings: Settings,
    private val context: Context,
) : PurchasesRepository, PurchasesUpdatedListener {

    /**
     * Starts as Ready. Moves to Started in startPurchaseFlow and to a result state in
     * onPurchasesUpdated.
     */
    private val purchaseFlowMutable = LiveEvent<FlowState>().also { it.value = FlowState.Ready }

    override val purchaseFlowState: LiveEvent<FlowState> = purchaseFlowMutable

    override fun isTrialStarted(): Boolean = settings.isTrialStarted()

    /**
     * Acts only when nothing has been stored yet, so it never overwrites a real subscription or an
     * earlier FREE grant.
     */
    override fun setPurchaseFree() {
        val info = settings.getPurchaseInfo()
        if (info == null) {
            settings.setPurchased(PurchaseType.FREE, System.currentTimeMillis())
            settings.skipAbout()
            updatePurchaseState()
        }
    }

    private val purchaseStateMutable = MutableLiveData<PurchaseState>()

    override val purchaseState: LiveData<PurchaseState> = purchaseStateMutable

    override fun startTrial() {
        settings.startTrial()
        updatePurchaseState()
    }

    /**
     * Stored purchase info wins as Subscribed. Otherwise a trial start date gives Free with the
     * days left, and no date gives TrialNotStarted.
     */
    private fun updatePurchaseState() {
        val state = settings.getPurchaseInfo()?.let { PurchaseState.Subscribed(it) } ?: run {
            val trialStartDate = settings.getTrialStartDate()
            if (trialStartDate != null) {
                val cal = GregorianCalendar.getInstance()
                cal.time = trialStartDate
                val startMillis = cal.timeInMillis
                val currentMillis = System.currentTimeMillis()
                // Count the days passed since the trial started; the trial lasts 10 days
                var days = 0
                // A start later than now skips the loop and leaves the full 10 days. The loop
                // moves the calendar forward one day at a time until isToday holds.
                if (startMillis <= currentMillis) {
                    while (!cal.time.isToday()) {
                        cal.add(Calendar.DAY_OF_MONTH, 1)
                        days++
                    }
                }
                // Example: a trial started 3 days ago counts days = 3, giving Free(7). One started
                // 12 days ago gives -2, which is clamped to Free(0).
                PurchaseState.Free(
                    (10 - days).let {
                        if (it >= 0) it else 0
                    },
                )
            } else {
                PurchaseState.TrialNotStarted
            }
        }
        // Uses setValue rather than postValue, so this must run on the main thread.
        // refreshPurchases switches to Main before handlePurchases for this reason.
        purchaseStateMutable.value = state
    }

    private val subscriptionsDetailsMutable = MutableLiveData<List<SubscriptionInfo>>()

    override val subscriptionsDetails: LiveData<List<SubscriptionInfo>> = subscriptionsDetailsMutable

    /**
     * Placed after purchaseStateMutable because properties and init blocks run in declaration
     * order. An earlier position would reach that field before it was assigned.
     */
    init {
        updatePurchaseState()
    }

    private var job: Job? = null
    private var refreshJob: Job? = null
    /**
     * Counts connect calls that have not yet been matched by disconnect.
     */
    private val refCounter = AtomicInteger()

    internal var billingClient: BillingClient? = null

    override fun connect() {
        // getAndIncrement returns the previous count, so only the call that raises it from 0 to 1
        // builds a client.
        if (refCounter.getAndIncrement() == 0) {
            startConnection()
        }
    }

    private fun startConnection() {
        // Registers this object as the purchases listener, so purchase-flow results arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases()
            .build()
            .also { client ->
                client.startConnection(
                    object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult?) {
                            // Nothing is loaded unless setup reports OK. A failed setup leaves
                            // subscriptionsDetails empty and startPurchaseFlow returning false.
                            if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                getSkuDetails()
                                refreshPurchases()
                            }
                        }

                        // No reconnect is attempted after a disconnect.
                        override fun onBillingServiceDisconnected() = Unit
                    },

                )
            }
    }

    private fun getSkuDetails() {
        // Cancels any earlier lookup so that only the latest one posts a result.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            val client = billingClient ?: return@launch
            if (!client.isReady) {
                return@launch
            }
            val skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(PurchaseType.MONTH.sku, PurchaseType.YEAR.sku))
                .setType(BillingClient.SkuType.SUBS)
                .build()
            // Any exception from the query becomes null, so the previously posted list stays in
            // place.
            val skuDetailsResult = try {
                withContext(Dispatchers.IO) {
                    client.querySkuDetails(skuDetailsParams)
                }
            } catch (ignored: Exception) {
                Timber.d("Strange issue. Let's try to ignore")
                null
            }

            // A null result or list posts nothing. postValue is used because this runs on an IO
            // thread.
            skuDetailsResult?.skuDetailsList?.map {
                val sku = it.sku
                val price = it.price
                SubscriptionInfo(sku, price, it)
            }?.let {
                subscriptionsDetailsMutable.postValue(it)
            }
        }
    }

    override fun disconnect() {
        // Only the call that brings the count back to 0 cancels both jobs and ends the connection.
        if (refCounter.decrementAndGet() == 0) {
            job?.cancel()
            refreshJob?.cancel()
            billingClient?.endConnection()
        }
    }

    /**
     * Returns true only when details for the sku were already loaded by getSkuDetails. Before
     * that, the LiveData value is null and the result is false. Started is set before the flow
     * launches.
     */
    override fun startPurchaseFlow(activity: Activity, sku: String): Boolean {
        val launched = subscriptionsDetailsMutable.value?.let { list ->
            list.firstOrNull { it.sku == sku }?.skuDetails?.let { skuDetails ->
                purchaseFlowMutable.value = FlowState.Started
                billingClient?.launchBillingFlow(
                    activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build(),
                )
                true
            } ?: false
        } ?: false
        return launched
    }

    /**
     * Republishes the state from Settings immediately. When the client is ready, it also queries
     * subscriptions and feeds the result to handlePurchases.
     */
    override fun refreshPurchases() {
        updatePurchaseState()
        if (billingClient?.isReady == true) {
            refreshJob?.cancel()
            refreshJob = CoroutineScope(Dispatchers.IO).launch {
                val result = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
                if (result?.responseCode == BillingClient.BillingResponseCode.OK) {
                    withContext(Dispatchers.Main) {
                        handlePurchases(result.purchasesList)
                    }
                }
            }
        }
    }

    /**
     * Only PURCHASED entries count. When several are present, the last one sets the stored type
     * and date.
     */
    internal fun handlePurchases(purchases: List<Purchase>?) {
        var purchaseType: PurchaseType? = null
        var date: Long? = null
        purchases?.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                date = purchase.purchaseTime
                purchaseType = purchase.sku.toPurchaseType()
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    // Acknowledgement runs in the background without waiting for it. A failure is
                    // only logged.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            billingClient?.acknowledgePurchase(
                                acknowledgePurchaseParams.build(),
                            )
                        } catch (e: Exception) {
                            Timber.d(e, "Failed to acknowledge the purchase")
                        }
                    }
                }
            }
        }

        // When no purchased subscription was found, null type and date are stored unless the
        // stored type is FREE. This lets a FREE grant survive an empty query.
        if (purchaseType == null) {
            val oldType = settings.getPurchaseInfo()?.purchaseType
            if (oldType != PurchaseType.FREE) {
                settings.setPurchased(purchaseType, date)
            }
        } else {
            settings.setPurchased(purchaseType, date)
        }
        updatePurchaseState()
    }

    override fun onPurchasesUpdated(
        result: BillingResult?,
        purchases: MutableList<Purchase>?,
    ) {
        // Maps the response code to a FlowState. For OK, handlePurchases runs before Success is
        // posted.
        purchaseFlowMutable.postValue(
            when (result?.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    handlePurchases(purchases)
                    FlowState.Success
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    FlowState.Canceled
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    FlowState.AlreadyOwned
                }
                else -> FlowState.Error(result?.debugMessage)
            },
        )
    }
}
