/*
 * Adapter item for the bottom summary row, holding completed lessons and optional free days.
 */
package com.zallera.model

class SummaryItem(
    val completedLessons: Int,
    val freeDays: Int?
) : AdapterItem(AdapterItemType.BOTTOM_SUMMARY) {

    override fun areContentsTheSame(another: Any?): Boolean {
        // Null or any non-SummaryItem counts as different content.
        val item = another as? SummaryItem ?: return false
        return completedLessons == item.completedLessons && freeDays == item.freeDays
    }
}
