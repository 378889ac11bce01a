/*
 * Tracks course progress. The count and date start from the values saved in Settings, and each
 * recorded lesson is saved back to Settings and pushed to observers through LiveData.
 */
package com.zallera.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zallera.Constants.TOTAL_LESSONS
import com.zallera.model.CourseInfo
import com.zallera.model.LessonsCount
import com.zallera.utils.Settings
import java.util.Date

class LessonsRepositoryImpl(
    private val settings: Settings,
    private val purchasesRepository: PurchasesRepository
) : LessonsRepository {

    private val completedLessonsMutable = MutableLiveData<LessonsCount>().apply {
        this.value =
            LessonsCount(settings.getCompletedLesson(), TOTAL_LESSONS, settings.getCompletedLessonDate())
    }

    override val completedLessons: LiveData<LessonsCount> get() = completedLessonsMutable


    override fun updateCompletedLessons(lesson: CourseInfo) {
        val currentValue = completedLessonsMutable.value
        val currentComplete = currentValue?.completedLessons ?: 0
        // Only a lesson beyond the current count moves progress forward, except the last lesson,
        // which is recorded again each time. For example, with 3 done, finishing lesson 2 changes
        // nothing, while lesson 5 sets the count to 5.
        if (currentComplete < lesson.id || lesson.id == TOTAL_LESSONS) {
            if (lesson.id == 7) {
                purchasesRepository.setPurchaseFree()
            }

            settings.updateCompletedLesson(lesson.id)
            completedLessonsMutable.value =
                LessonsCount(lesson.id, TOTAL_LESSONS, Date())
        }
    }
}
