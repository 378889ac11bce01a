/*
 * Builds the menu list from the purchase state and exposes the two purchase checks the menu needs.
 * The list always holds the same seven items in a fixed order, and only the bottom item's flag
 * follows whether the user is subscribed. secretOpen and isAlreadyFree both go through the shared
 * purchases repository.
 */
package com.zallera.ui.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zallera.data.PurchaseState
import com.zallera.data.PurchasesRepository
import com.zallera.model.AdapterItem
import com.zallera.model.BottomInfoItem
import com.zallera.model.MenuInfo
import com.zallera.model.MenuItem
import com.zallera.model.PurchaseType

class MenuViewModel(
  private val purchasesRepository: PurchasesRepository
) : ViewModel() {

  val adapterItems: LiveData<List<AdapterItem>> =
      Transformations.map(purchasesRepository.purchaseState) { purchaseState ->
        listOf<AdapterItem>(
            MenuItem(MenuInfo.Lesson),
            MenuItem(MenuInfo.Instagram),
            MenuItem(MenuInfo.Youtube),
            MenuItem(MenuInfo.Policy),
            MenuItem(MenuInfo.Yoga),
            MenuItem(MenuInfo.Secret),
            BottomInfoItem(purchaseState is PurchaseState.Subscribed)
        )
      }

  fun secretOpen() {
    purchasesRepository.setPurchaseFree()
  }

  /**
   * This returns true only when the state is Subscribed and its purchase type is FREE. A Free
   * state, a null state value, or a null purchaseInfo all give false.
   */
  fun isAlreadyFree(): Boolean {
    val purchaseType =
      (purchasesRepository.purchaseState.value as? PurchaseState.Subscribed)?.purchaseInfo?.purchaseType
    return purchaseType == PurchaseType.FREE
  }
}
