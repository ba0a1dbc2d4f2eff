package com.ralbenex.netprotect.titan.billing

import android.app.Application
import com.android.billingclient.api.l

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
 * Null when any step of the chain is null or a list is empty.
 */
fun l.getOfferToken(isSub: Boolean): String? {
    return if (isSub) {
        d()?.firstOrNull()?.a()?.a()
            ?.firstOrNull()?.a()
    } else {
        a()?.a()
    }
}
