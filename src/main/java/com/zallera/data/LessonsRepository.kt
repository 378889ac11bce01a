/*
 * Exposes the observable completed-lesson count and a call to record a finished lesson.
 */
package com.zallera.data

import androidx.lifecycle.LiveData
import com.zallera.model.CourseInfo
import com.zallera.model.LessonsCount

interface LessonsRepository {

    val completedLessons: LiveData<LessonsCount>

    fun updateCompletedLessons(lesson: CourseInfo)
}
