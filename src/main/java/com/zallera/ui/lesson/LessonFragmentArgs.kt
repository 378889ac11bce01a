/*
 * Carries the lesson argument for LessonFragment in a Bundle under the key "lesson". toBundle
 * stores it as Parcelable or as Serializable, whichever CourseInfo implements, with Parcelable
 * checked first. fromBundle reads it back and throws if the key is missing, the value is null, or
 * the type supports neither form.
 */
package com.zallera.ui.lesson

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.zallera.model.CourseInfo

import java.io.Serializable

data class LessonFragmentArgs(
  val lesson: CourseInfo
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check is on the declared class, so the same branch is taken for every instance.
    if (Parcelable::class.java.isAssignableFrom(CourseInfo::class.java)) {
      result.putParcelable("lesson", this.lesson as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CourseInfo::class.java)) {
      result.putSerializable("lesson", this.lesson as Serializable)
    } else {
      throw UnsupportedOperationException(CourseInfo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LessonFragmentArgs {
      // Sets the class loader so the bundle can rebuild the app's own CourseInfo class when
      // unparcelling.
      bundle.classLoader = LessonFragmentArgs::class.java.classLoader
      val __lesson : CourseInfo?
      if (bundle.containsKey("lesson")) {
        if (Parcelable::class.java.isAssignableFrom(CourseInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(CourseInfo::class.java)) {
          // A plain get works for both storage forms, and the cast to a nullable type lets a
          // stored null reach the check below.
          __lesson = bundle.get("lesson") as CourseInfo?
        } else {
          throw UnsupportedOperationException(CourseInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__lesson == null) {
          throw IllegalArgumentException("Argument \"lesson\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"lesson\" is missing and does not have an android:defaultValue")
      }
      return LessonFragmentArgs(__lesson)
    }
  }
}
