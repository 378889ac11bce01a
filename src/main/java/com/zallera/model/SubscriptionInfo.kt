/*
 * Bundles a subscription SKU and its price string with its billing SkuDetails.
 */
package com.zallera.model

import com.android.billingclient.api.SkuDetails

data class SubscriptionInfo(
    val sku: String,
    val price: String,
    val skuDetails: SkuDetails
)
