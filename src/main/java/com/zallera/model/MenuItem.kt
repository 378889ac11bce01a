/*
 * Menu row matched by its MenuInfo entry; with no other state, identity equals content.
 */
package com.zallera.model

class MenuItem(
  val menuInfo: MenuInfo
) : AdapterItem(AdapterItemType.MENU_ITEM) {

  override fun areItemsTheSame(another: Any?) =
    another is MenuItem && another.menuInfo == menuInfo

  override fun areContentsTheSame(another: Any?) = areItemsTheSame(another)
}
