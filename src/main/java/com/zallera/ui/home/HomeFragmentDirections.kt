/*
 * Builds the navigation step from the home screen to the lesson screen: the companion factory
 * wraps a CourseInfo in a private NavDirections that supplies the action id and an argument bundle
 * for the navigation component. The bundle stores the lesson under the key "lesson", choosing
 * Parcelable or Serializable by inspecting CourseInfo's class at runtime.
 */
package com.zallera.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zallera.R
import com.zallera.model.CourseInfo
import java.io.Serializable

class HomeFragmentDirections private constructor() {
  private data class ActionNavigationHomeToLessonActivity(
    val lesson: CourseInfo
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_navigation_home_to_lessonActivity

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The type check runs on every getArguments call, so an unsupported CourseInfo fails when
        // navigation reads the arguments, not when the directions object is created.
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
  }

  companion object {
    fun actionNavigationHomeToLessonActivity(lesson: CourseInfo): NavDirections =
        ActionNavigationHomeToLessonActivity(lesson)
  }
}
