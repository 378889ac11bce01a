/*
 * Drives the purchase screen and PurchasesRepositoryImpl. Store answers are fed through its
 * purchase listener with storeAnswers, and purchaseState is read back to check the trial
 * countdown, subscriptions, acknowledgement and the free course. Billing works off the main
 * thread, so tests wait with settle or sleep-then-idle before reading.
 */
package com.zallera

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.zallera.data.FlowState
import com.zallera.data.PurchaseState
import com.zallera.model.PurchaseType
import com.zallera.ui.activity.PurchaseActivity
import com.zallera.utils.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class PurchaseTest : AppTestSupport() {

    private lateinit var activity: PurchaseActivity

    private fun openPurchase() {
        activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // Prices arrive asynchronously, so the screen counts as ready once the year price is
        // filled in.
        settle { shows(R.id.priceYear).isNotEmpty() }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun shows(id: Int) = view<TextView>(id).text.toString()

    /** Connects billing and lets its first look at the store's purchases finish. */
    private fun connect() {
        purchases.connect()
        idle()
        Thread.sleep(200)
        idle()
    }

    private fun yearPurchase(acknowledged: Boolean = false) =
        Purchase(PurchaseType.YEAR.sku, System.currentTimeMillis(), "token-year", isAcknowledged = acknowledged)

    @Test
    fun showsPlansWithStorePricesAndStartsTheStoreFlow() {
        openPurchase()
        assertEquals("$4.99", shows(R.id.priceMonth))
        assertEquals("$29.99", shows(R.id.priceYear))
        // The year plan is selected at start, and a click on month moves the selection.
        assertTrue(view<View>(R.id.buttonYear).isSelected && !view<View>(R.id.buttonMonth).isSelected)
        view<View>(R.id.buttonMonth).performClick()
        idle()
        assertTrue(view<View>(R.id.buttonMonth).isSelected && !view<View>(R.id.buttonYear).isSelected)

        // Starting the flow is expected to end in the purchase error dialog, with the screen left
        // open.
        view<View>(R.id.buttonGetAccess).performClick()
        idle()
        assertEquals(text(R.string.message_purchase_error), dialog().message)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun successShowsThePlanAndCloses() {
        openPurchase()
        // An OK answer with a year purchase hides the button, names the plan and closes the
        // screen.
        storeAnswers(BillingResponseCode.OK, yearPurchase())

        assertTrue(activity.isFinishing)
        assertEquals(View.GONE, view<View>(R.id.buttonGetAccess).visibility)
        assertEquals(text(R.string.year_subscription), shows(R.id.subscriptionInfo))
    }

    @Test
    fun alreadyOwnedIsSaidAndCloseFinishes() {
        openPurchase()
        storeAnswers(BillingResponseCode.ITEM_ALREADY_OWNED)
        // ITEM_ALREADY_OWNED keeps the screen open with a message until close is pressed.
        assertEquals(text(R.string.message_already_owned), dialog().message)

        view<View>(R.id.buttonClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRemovedObserverHearsNoMoreOfThePurchaseFlow() {
        openPurchase()
        val heard = mutableListOf<FlowState>()
        val observer = Observer<FlowState> { heard += it }
        purchases.purchaseFlowState.observe(activity, observer)
        // Once removed, the observer must hear nothing, while the screen's own observer still
        // shows the dialog.
        purchases.purchaseFlowState.removeObserver(observer)

        storeAnswers(BillingResponseCode.ITEM_ALREADY_OWNED)
        assertEquals(text(R.string.message_already_owned), dialog().message)
        assertTrue(heard.isEmpty())
    }

    @Test
    fun trialCountsDownTenDaysToZero() {
        // Before the trial starts, the state is the TrialNotStarted object itself.
        assertSame(PurchaseState.TrialNotStarted, purchases.purchaseState.value)
        purchases.startTrial()
        assertEquals(10, (purchases.purchaseState.value as PurchaseState.Free).freeDaysLeft)

        savedDaysAgo("is.trial.start.date", 3)
        purchases.refreshPurchases()
        // Ten free days minus 3 elapsed leaves 7; at 12 elapsed it shows 0, not -2.
        assertEquals(7, (purchases.purchaseState.value as PurchaseState.Free).freeDaysLeft)

        savedDaysAgo("is.trial.start.date", 12)
        purchases.refreshPurchases()
        assertEquals(0, (purchases.purchaseState.value as PurchaseState.Free).freeDaysLeft)
    }

    @Test
    fun purchaseSubscribesIsAcknowledgedAndLapsesBackToTheTrial() {
        connect()
        purchases.startTrial()
        // The pending month purchase is left aside: the state becomes a year subscription and only
        // token-year gets acknowledged.
        storeAnswers(BillingResponseCode.OK, yearPurchase(), Purchase(PurchaseType.MONTH.sku, 1L, "pending", Purchase.PurchaseState.PENDING))

        val state = purchases.purchaseState.value as PurchaseState.Subscribed
        assertEquals(PurchaseType.YEAR, state.purchaseInfo.purchaseType)
        settle { purchases.billingClient!!.acknowledgedTokens == listOf("token-year") }

        // A refresh answered by the store drops the subscription and returns to the trial, still
        // at 10 days because it started today.
        purchases.refreshPurchases()
        settle { purchases.purchaseState.value is PurchaseState.Free }
        assertEquals(10, (purchases.purchaseState.value as PurchaseState.Free).freeDaysLeft)
    }

    @Test
    fun freeCourseOutlastsTheStore() {
        connect()
        // Making the course free also marks the intro as heard, and a store refresh afterwards
        // keeps the FREE plan.
        purchases.setPurchaseFree()
        assertTrue(koin<Settings>().isAboutShown())

        purchases.refreshPurchases()
        Thread.sleep(200)
        idle()
        val state = purchases.purchaseState.value as PurchaseState.Subscribed
        assertEquals(PurchaseType.FREE, state.purchaseInfo.purchaseType)
    }
}
