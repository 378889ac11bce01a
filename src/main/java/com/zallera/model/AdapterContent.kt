/*
 * Equality hooks for a list diff: identity, content and an optional change payload.
 */
package com.zallera.model

interface AdapterContent {

  fun areItemsTheSame(another: Any?): Boolean

  fun areContentsTheSame(another: Any?): Boolean

  fun getChangePayload(another: Any?): Any? = null
}
