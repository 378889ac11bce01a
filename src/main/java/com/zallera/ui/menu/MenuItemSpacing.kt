package com.zallera.ui.menu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts half the spacing on every side of each item, so neighbours in the grid stand the whole
 * spacing apart.
 */
class MenuItemSpacing(
  private val spacing: Int
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val half = spacing / 2
    outRect.set(half, half, half, half)
  }
}
