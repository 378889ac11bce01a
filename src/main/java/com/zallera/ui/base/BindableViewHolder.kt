/*
 * ViewHolder base whose payload-aware bind falls back to the position-only bind, which does
 * nothing unless a subclass overrides it.
 */
package com.zallera.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BindableViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    open fun bind(position: Int) = Unit

    open fun bind(position: Int, payloads: List<Any>? = null) =
        bind(position)
}
