@file:JvmName("PurchaseInfoKt")

package com.zallera.model

fun String.toPurchaseType(): PurchaseType? {
    // Exact, case-sensitive match; unknown or empty strings give null.
    return PurchaseType.values().find { it.sku == this }
}
