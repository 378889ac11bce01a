/*
 * Shows the menu as a two-column grid fed by MenuViewModel.adapterItems. A click is dispatched on
 * the item's MenuInfo to open an external link, the purchase screen, or a dialog that switches the
 * purchase state to free. The lesson entry and the secret entry both first check isAlreadyFree and
 * show an info dialog instead when it returns true. Window insets push the content below the
 * status bar.
 */
package com.zallera.ui.menu

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zallera.Constants
import com.zallera.R
import com.zallera.model.AdapterItem
import com.zallera.model.BottomInfoItem
import com.zallera.model.MenuInfo
import com.zallera.model.MenuItem
import com.zallera.ui.base.ItemsAdapter
import com.zallera.utils.makeStatusBarTransparent
import com.zallera.utils.openSite
import com.zallera.utils.setMarginTop
import org.koin.androidx.viewmodel.ext.android.viewModel

class MenuFragment : Fragment(R.layout.fragment_menu) {

  private val viewModel: MenuViewModel by viewModel()

  /**
   * The adapter is created once per fragment instance and is attached to the RecyclerView again
   * each time the view is created.
   */
  private val adapter = ItemsAdapter(this::onItemClicked)

  private fun onItemClicked(item: AdapterItem?) {
    // A null item or a non-MenuItem item such as BottomInfoItem casts to null, matches no branch,
    // and so its click is ignored.
    when ((item as? MenuItem)?.menuInfo) {
      is MenuInfo.Instagram -> openInstagram()
      is MenuInfo.Youtube -> openYoutube()
      is MenuInfo.Lesson -> openLessonsInfo()
      is MenuInfo.Policy -> openPolicy()
      is MenuInfo.Yoga -> openYoga()
      is MenuInfo.Secret -> openSecret()
    }
  }

  private fun openSecret() {
    if (viewModel.isAlreadyFree()) {
      showAlreadyFree()
    } else {
      // When the fragment is detached, context is null and no dialog appears.
      context?.let {
        // Only the positive button changes state, through viewModel.secretOpen. The purchase state
        // change then also rebuilds the menu list.
        MaterialAlertDialogBuilder(it)
            .setTitle(R.string.title_attention)
            .setMessage(R.string.secret_free)
            .setPositiveButton(R.string.button_open) { _, _ -> viewModel.secretOpen() }
            .setNegativeButton(R.string.button_close, null).show()
      }
    }
  }

  private fun showAlreadyFree() {
    context?.let {
      MaterialAlertDialogBuilder(it).setTitle(R.string.app_name)
          .setMessage(R.string.secret_already_free)
          .setPositiveButton(R.string.button_well, null)
          .show()
    }
  }

  private fun openYoga() {
    context?.openSite("https://play.google.com/store/apps/details?id=com.example.app")
  }

  private fun openPolicy() {
    context?.openSite("https://maker.example/policy/")
  }

  private fun openLessonsInfo() {
    if (viewModel.isAlreadyFree()) {
      showAlreadyFree()
    } else {
      // Navigation to the purchase activity happens only when the user is not already free.
      findNavController().navigate(R.id.purchaseActivity)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<RecyclerView>(R.id.items).layoutManager =
        GridLayoutManager(context, 2).apply {
          // BottomInfoItem spans both columns and every other item takes one. For example, six
          // menu items fill three rows, and the bottom item sits alone on a fourth row.
          spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.currentList[position] is BottomInfoItem) 2 else 1
          }
        }
    requireView().findViewById<RecyclerView>(R.id.items)
        .addItemDecoration(MenuItemSpacing(
            resources.getDimensionPixelSize(R.dimen.default_padding)))
    requireView().findViewById<RecyclerView>(R.id.items).adapter = adapter
    // The list is resubmitted on every purchase state change and is observed only while the view
    // exists.
    viewModel.adapterItems.observe(viewLifecycleOwner, Observer {
      adapter.submitList(it)
    })
    ViewCompat.setOnApplyWindowInsetsListener(
        requireView().findViewById<ConstraintLayout>(R.id.fragmentContent)) { _, insets ->
      requireView().findViewById<ConstraintLayout>(R.id.fragmentContent)
          .setMarginTop(insets.systemWindowInsetTop)
      // The top margin matches the status bar inset. The system window insets are consumed so they
      // are not passed on.
      insets.consumeSystemWindowInsets()
    }
  }

  override fun onResume() {
    super.onResume()
    // The transparent status bar with a white colour is applied again on every resume, not only
    // when the view is created.
    activity?.makeStatusBarTransparent(true, Color.WHITE)
  }

  private fun openInstagram() {
    context?.openSite("https://instagram.com/example_account")
  }

  private fun openYoutube() {
    context?.openSite(Constants.YOUTUBE_LINK)
  }
}
