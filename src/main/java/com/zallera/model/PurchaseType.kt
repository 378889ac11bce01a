/*
 * Purchase kinds, each keyed by the SKU string that toPurchaseType matches.
 */
package com.zallera.model

enum class PurchaseType(val sku: String) {
    MONTH("meditacija_dlja_nachinajushhih_mesjac"),
    YEAR("meditacija_dlja_nachinajushhih_god"),
    FREE("FREE")
}
