/*
 * Converts the single required screen argument of the present screen between a Bundle and a typed
 * object, under the key "screen" that both directions of the conversion use.
 */
package com.zallera.ui.present

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zallera.model.PresentScreen
import java.io.Serializable

data class PresentFragmentArgs(
  val screen: PresentScreen
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The storage form is picked at runtime from the type of PresentScreen: Parcelable wins when
    // both apply, enums land in the Serializable branch, and any other type throws.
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PresentFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal app classes stored as Parcelable.
      bundle.classLoader = PresentFragmentArgs::class.java.classLoader
      val __screen : PresentScreen?
      if (bundle.containsKey("screen")) {
        if (Parcelable::class.java.isAssignableFrom(PresentScreen::class.java) ||
            Serializable::class.java.isAssignableFrom(PresentScreen::class.java)) {
          __screen = bundle.get("screen") as PresentScreen?
        } else {
          throw UnsupportedOperationException(PresentScreen::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A missing key and a stored null both fail with IllegalArgumentException, so a returned
        // instance never holds a null screen.
        if (__screen == null) {
          throw IllegalArgumentException("Argument \"screen\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"screen\" is missing and does not have an android:defaultValue")
      }
      return PresentFragmentArgs(__screen)
    }
  }
}
