/*
 * Offers the one outgoing action of the present screen, which leads to the quote screen with no
 * arguments.
 */
package com.zallera.ui.present

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zallera.R

class PresentFragmentDirections private constructor() {
  companion object {
    fun actionPresentFragmentToQuoteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_presentFragment_to_quoteFragment)
  }
}
