// Stand-in for billing-ktx 3.x: the suspend forms of the queries. The store's product list is the
// two subscriptions below, each with its price; nothing else can be found or bought.
package com.android.billingclient.api

private val products = mapOf(
    "meditacija_dlja_nachinajushhih_mesjac" to "$4.99",
    "meditacija_dlja_nachinajushhih_god" to "$29.99"
)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(
        BillingResult(BillingClient.BillingResponseCode.OK),
        params.skus.mapNotNull { sku -> products[sku]?.let { SkuDetails(sku, it) } }
    )

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    acknowledgedTokens += params.purchaseToken
    return BillingResult(BillingClient.BillingResponseCode.OK)
}
