/*
 * Kinds of list row, each carrying a fixed integer id.
 */
package com.zallera.model

enum class AdapterItemType(val id: Int) {

  BUTTON_ABOUT(0),
  HOME_ITEM_LEFT(1),
  HOME_ITEM_RIGHT(2),
  BOTTOM_SUMMARY(3),
  BOTTOM_INFO(4),
  MENU_ITEM(5)
}
