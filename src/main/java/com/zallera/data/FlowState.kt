/*
 * Outcomes a purchase flow reports; only Error carries data, an optional message.
 */
package com.zallera.data

sealed class FlowState {
    object Ready : FlowState()
    object Started : FlowState()
    object Success : FlowState()
    object Canceled : FlowState()
    object AlreadyOwned : FlowState()
    class Error(val message: String? = null) : FlowState()
}
