/*
 * Carries the one required lesson argument and converts it to and from a Bundle under the key
 * "lesson". toBundle picks Parcelable or Serializable storage by checking the lesson class at
 * runtime, and fromBundle reads the value back, throwing when the key is missing or the stored
 * value is null.
 */
package com.zallera.ui.activity

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.zallera.model.CourseInfo
import java.io.Serializable

data class LessonActivityArgs(
    val lesson:CourseInfo
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both is stored as a parcelable; a
        // class implementing neither throws before anything is written.
        if (Parcelable::class.java.isAssignableFrom(CourseInfo::class.java)) {
            result.putParcelable("lesson", this.lesson as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CourseInfo::class.java)) {
            result.putSerializable("lesson", this.lesson as Serializable)
        } else {
            throw UnsupportedOperationException(CourseInfo::class.java.getName() +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LessonActivityArgs {
            // Lets the bundle unmarshal the stored lesson with this app's classes when the bundle
            // arrived parceled.
            bundle.classLoader = LessonActivityArgs::class.java.classLoader
            val __lesson : CourseInfo?
            if (bundle.containsKey("lesson")) {
                if (Parcelable::class.java.isAssignableFrom(CourseInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(CourseInfo::class.java)) {
                    // One untyped get covers both storage forms, since either comes back as the
                    // stored object.
                    __lesson = bundle.get("lesson") as CourseInfo?
                } else {
                    throw UnsupportedOperationException(CourseInfo::class.java.getName() +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__lesson == null) {
                    throw IllegalArgumentException("Argument \"lesson\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"lesson\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return LessonActivityArgs(__lesson)
        }
    }
}
