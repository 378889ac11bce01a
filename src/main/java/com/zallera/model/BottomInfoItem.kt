/*
 * Bottom row that counts as changed only when its purchased flag differs.
 */
package com.zallera.model

class BottomInfoItem(
  val isPurchased: Boolean
) : AdapterItem(AdapterItemType.BOTTOM_INFO) {

  override fun areContentsTheSame(another: Any?) =
    another is BottomInfoItem && isPurchased == another.isPurchased
}
