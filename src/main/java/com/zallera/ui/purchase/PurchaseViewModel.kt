/*
 * Passes the repository's purchase state, flow events and subscription details through unchanged,
 * and keeps the plan chosen on screen, which starts as YEAR and decides the sku sent to the
 * billing flow.
 */
package com.zallera.ui.purchase

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zallera.data.FlowState
import com.zallera.data.PurchaseState
import com.zallera.data.PurchasesRepository
import com.zallera.model.PurchaseType
import com.zallera.model.SubscriptionInfo
import com.zallera.utils.LiveEvent

class PurchaseViewModel(
  private val purchasesRepository: PurchasesRepository
) : ViewModel() {

  val purchaseState: LiveData<PurchaseState> = purchasesRepository.purchaseState

  val purchaseFlow: LiveEvent<FlowState> = purchasesRepository.purchaseFlowState

  private val selectedPurchaseButtonMutable = MutableLiveData<PurchaseType>()
  val selectedPurchaseButton: LiveData<PurchaseType> = selectedPurchaseButtonMutable
  val subscriptionsDetails: LiveData<List<SubscriptionInfo>> =
    purchasesRepository.subscriptionsDetails

  init {
    selectedPurchaseButtonMutable.value = PurchaseType.YEAR
  }

  fun selectButton(button: PurchaseType) {
    selectedPurchaseButtonMutable.value = button
  }

  /**
   * Does nothing without an activity, and nothing when the selected type has no sku; otherwise the
   * repository starts the purchase for that sku.
   */
  fun startBillingFlow(activity: Activity?) {
    activity ?: return
    selectedPurchaseButton.value?.sku?.let {
      purchasesRepository.startPurchaseFlow(activity, it)
    }
  }
}
