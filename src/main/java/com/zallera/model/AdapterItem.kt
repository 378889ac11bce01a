package com.zallera.model

sealed class AdapterItem(
  val type: AdapterItemType
) : AdapterContent {

  /**
   * Any two items of one view type match here; subclasses narrow this.
   */
  override fun areItemsTheSame(another: Any?) =
    another is AdapterItem && type == another.type

  override fun areContentsTheSame(another: Any?) = areItemsTheSame(another)
}
