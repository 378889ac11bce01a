/*
 * Course row for the home list, matched by row type plus course id. Its content also compares the
 * completed, available and special-colour flags.
 */
package com.zallera.model

open class CourseInfoItem(
  type: AdapterItemType,
  val courseInfo: CourseInfo,
  val isCompleted: Boolean,
  val isAvailable: Boolean,
  val isCompleteSpecialColor: Boolean,
  val isSpecialLesson: Boolean
) : AdapterItem(type) {

  override fun areItemsTheSame(another: Any?) =
    another is CourseInfoItem &&
      another.type == type &&
      another.courseInfo.areItemsTheSame(courseInfo)

  /**
   * isSpecialLesson is not compared, so a change to that flag alone still counts as the same
   * content.
   */
  override fun areContentsTheSame(another: Any?) =
    another is CourseInfoItem &&
      another.type == type &&
      another.courseInfo.areContentsTheSame(courseInfo) &&
      isCompleted == another.isCompleted &&
      isAvailable == another.isAvailable &&
      isCompleteSpecialColor == another.isCompleteSpecialColor
}
