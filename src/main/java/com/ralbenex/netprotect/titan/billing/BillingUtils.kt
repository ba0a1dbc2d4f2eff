/*
 * Builds the billing data source with empty lists for absent SKU groups, and reads a display price
 * from Play product details.
 */
package com.ralbenex.netprotect.titan.billing

import android.app.Application
import com.android.billingclient.api.ProductDetails

fun createBillingDataSource(
    context: Application,
    inAppSkus: List<String>?,
    subSkus: List<String>?,
    consumableInApp: List<String>?
) = BillingDataSourceV1(
    context,
    inAppSkus ?: emptyList(),
    subSkus ?: emptyList(),
    consumableInApp ?: emptyList()
)

/**
 * Returns a formatted price; subscriptions use the first pricing phase of the first offer, and any
 * missing level yields null.
 */
fun ProductDetails.getOfferToken(isSub: Boolean): String? {
    return if (isSub) {
        subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            ?.firstOrNull()?.formattedPrice
    } else {
        oneTimePurchaseOfferDetails?.formattedPrice
    }
}
