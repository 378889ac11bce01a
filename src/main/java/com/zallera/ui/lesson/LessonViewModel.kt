/*
 * Holds the lesson being shown and decides which screen follows it. setLesson stores the lesson.
 * lessonCompleted picks the next direction from that lesson and the current completed count,
 * records the completion, and then clears the lesson. nextScreenDirection falls back to the quote
 * screen when no present screen was chosen. freeDays and closeMessageRes read the purchase state
 * from the shared repository.
 */
package com.zallera.ui.lesson

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.zallera.R
import com.zallera.data.LessonsRepository
import com.zallera.data.PurchaseState
import com.zallera.data.PurchasesRepository
import com.zallera.model.CourseInfo
import com.zallera.model.LessonsCount
import com.zallera.model.PresentScreen

class LessonViewModel(
  private val lessonsRepository: LessonsRepository,
  private val purchasesRepository: PurchasesRepository
) : ViewModel() {

  private val lessonMutable = MutableLiveData<CourseInfo?>()
  val lesson: LiveData<CourseInfo?> = lessonMutable
  val completedLessons: LiveData<LessonsCount> = lessonsRepository.completedLessons
  /**
   * This is set only by createNextScreenDirection and is never reset, so once a present screen is
   * chosen it stays chosen for the lifetime of this ViewModel.
   */
  private var nextScreenDirectionOrNull: NavDirections? = null

  /**
   * Free users get their remaining days and subscribed users get null.
   */
  val freeDays: LiveData<Int?> = Transformations.map(purchasesRepository.purchaseState) {
    when (it) {
      is PurchaseState.Free -> it.freeDaysLeft
      is PurchaseState.Subscribed -> null
    }
  }

  val nextScreenDirection: NavDirections
    get() = nextScreenDirectionOrNull
        ?: LessonFragmentDirections.actionLessonFragmentToQuoteFragment()

  /**
   * The "_8" message is picked for any subscriber or for lesson id 8. For example, a free user
   * closing lesson 3 gets close_lesson_message. Once lessonCompleted clears the lesson, only the
   * subscription check can select "_8".
   */
  val closeMessageRes: Int get() = if (purchasesRepository.purchaseState.value is PurchaseState.Subscribed || lesson.value?.id == 8)
    R.string.close_lesson_message_8 else {
    R.string.close_lesson_message
  }

  fun setLesson(lesson: CourseInfo) {
    lessonMutable.value = lesson
  }

  fun lessonCompleted() {
    lesson.value?.let {
      // This runs before updateCompletedLessons so the threshold check reads the count from before
      // this lesson is recorded.
      createNextScreenDirection(it)
      lessonsRepository.updateCompletedLessons(it)
    }
    // After clearing, a repeated call finds no lesson and does nothing.
    lessonMutable.value = null
  }

  private fun createNextScreenDirection(lesson: CourseInfo) {
    // Subscribers never get a present screen, so they always go to the quote screen unless a
    // direction was set earlier. A missing count is treated as 0. For example, finishing lesson 2
    // with a count of 1 picks Level2, while a count of 2 or more leaves the direction unchanged.
    if (purchasesRepository.purchaseState.value is PurchaseState.Subscribed) return
    if (lesson.id == 2 && (completedLessons.value?.completedLessons ?: 0) < 2) {
      nextScreenDirectionOrNull = LessonFragmentDirections.actionLessonFragmentToPresentFragment(PresentScreen.Level2)
    } else if (lesson.id == 7 && (completedLessons.value?.completedLessons ?: 0) < 7) {
      nextScreenDirectionOrNull = LessonFragmentDirections.actionLessonFragmentToPresentFragment(PresentScreen.Level7)
    }
  }
}
