/*
 * Course row fixed to HOME_ITEM_LEFT, so it never matches a right row that holds the same course.
 */
package com.zallera.model

class CourseInfoLeftItem(
  courseInfo: CourseInfo,
  isCompleted: Boolean,
  isAvailable: Boolean,
  isCompleteSpecialColor: Boolean,
  isSpecialLesson: Boolean
) : CourseInfoItem(
  AdapterItemType.HOME_ITEM_LEFT,
  courseInfo,
  isCompleted,
  isAvailable,
  isCompleteSpecialColor,
  isSpecialLesson
)
