/*
 * Base for every list row, where two rows match when their row types match unless a subclass
 * narrows it. The shared DiffUtil callback forwards each question to the old item, passing the new
 * one.
 */
package com.zallera.model

import androidx.recyclerview.widget.DiffUtil

sealed class AdapterItem(
  val type: AdapterItemType
) : AdapterContent {

  override fun areItemsTheSame(another: Any?) =
    another is AdapterItem && type == another.type

  /**
   * Rows with no fields of their own treat a type match as equal content.
   */
  override fun areContentsTheSame(another: Any?) = areItemsTheSame(another)
}

val diffCallbackAdapterItem: DiffUtil.ItemCallback<AdapterItem> =
  object : DiffUtil.ItemCallback<AdapterItem>() {

    override fun areItemsTheSame(oldItem: AdapterItem, newItem: AdapterItem) =
      oldItem.areItemsTheSame(newItem)

    override fun areContentsTheSame(oldItem: AdapterItem, newItem: AdapterItem) =
      oldItem.areContentsTheSame(newItem)

    // When the old item overrides nothing, this yields null and the diff sends no payload.
    override fun getChangePayload(oldItem: AdapterItem, newItem: AdapterItem) =
      oldItem.getChangePayload(newItem)
  }
