/*
 * Course row fixed to HOME_ITEM_RIGHT, so it never matches a left row that holds the same course.
 */
package com.zallera.model

class CourseInfoRightItem(
  courseInfo: CourseInfo,
  isCompleted: Boolean,
  isAvailable: Boolean,
  isCompleteSpecialColor: Boolean,
  isSpecialLesson: Boolean
) : CourseInfoItem(
  AdapterItemType.HOME_ITEM_RIGHT,
  courseInfo,
  isCompleted,
  isAvailable,
  isCompleteSpecialColor,
  isSpecialLesson
)
