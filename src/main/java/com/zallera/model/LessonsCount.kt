/*
 * Completed versus total lesson tally, with an optional completion date.
 */
package com.zallera.model

import java.util.Date

data class LessonsCount(
  val completedLessons: Int,
  val totalLessons: Int,
  val completedLessonDate: Date?
)
