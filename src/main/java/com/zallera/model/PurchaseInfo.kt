/*
 * Pairs a purchase type with a date, and maps SKU strings to types, returning null when none
 * match.
 */
package com.zallera.model

import java.util.Date

data class PurchaseInfo(
    val purchaseType: PurchaseType,
    val date: Date
)

fun String.toPurchaseType(): PurchaseType? {
    return PurchaseType.values().find { it.sku == this }
}
