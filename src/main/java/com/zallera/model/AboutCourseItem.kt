/*
 * Button row whose content matches another's only when their play states match; the other row's
 * status becomes the diff payload.
 */
package com.zallera.model

class AboutCourseItem(
  val playStatus: PlayStatus
) : AdapterItem(AdapterItemType.BUTTON_ABOUT) {

  override fun areContentsTheSame(another: Any?) = (another as? AboutCourseItem)?.let {
    playStatus.isSameState(it.playStatus)
  } ?: false

  override fun getChangePayload(another: Any?): Any? = (another as? AboutCourseItem)?.playStatus
}
