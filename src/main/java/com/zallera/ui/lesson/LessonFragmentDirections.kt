/*
 * Builds the navigation directions that leave the lesson screen. One is a bare action to the quote
 * screen and the other is an action to the present screen that carries a PresentScreen argument
 * under the "screen" key. The private constructor means callers can only get these through the
 * companion factories.
 */
package com.zallera.ui.lesson

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zallera.R
import com.zallera.model.PresentScreen
import java.io.Serializable

class LessonFragmentDirections private constructor() {
  private data class ActionLessonFragmentToPresentFragment(
    val screen: PresentScreen
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_lessonFragment_to_presentFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The branch depends on the PresentScreen class, not on the instance. If that class is
      // neither Parcelable nor Serializable, getArguments throws when navigation reads the
      // arguments. Kotlin enums extend java.lang.Enum, which is Serializable, so an enum
      // PresentScreen takes the second branch.
      if (Parcelable::class.java.isAssignableFrom(PresentScreen::class.java)) {
        result.putParcelable("screen", this.screen as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PresentScreen::class.java)) {
        result.putSerializable("screen", this.screen as Serializable)
      } else {
        throw UnsupportedOperationException(PresentScreen::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * Carries no arguments, so only the action id reaches the navigation graph.
     */
    fun actionLessonFragmentToQuoteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_lessonFragment_to_quoteFragment)

    fun actionLessonFragmentToPresentFragment(screen: PresentScreen): NavDirections =
        ActionLessonFragmentToPresentFragment(screen)
  }
}
