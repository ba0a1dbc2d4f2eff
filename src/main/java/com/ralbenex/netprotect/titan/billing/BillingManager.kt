/*
 * Holds the app-wide billing data source and public key, both set by initialize; absent SKU arrays
 * become empty lists in createBillingDataSource.
 */
package com.ralbenex.netprotect.titan.billing

import android.app.Application

object BillingManager {
    lateinit var publicKey: String

    private lateinit var BILLING_DATA_SOURCE: BillingDataSourceV1
    /**
     * Throws if initialize has not run yet.
     */
    fun getDataSource() = BILLING_DATA_SOURCE

    /**
     * 初始化
     */
    fun initialize(
        context: Application,
        publicKey: String,
        inAppSkus: Array<String>?,
        subSkus: Array<String>?,
        extraInAppSkus: Array<String>?
    ) {
        this.publicKey = publicKey
        BILLING_DATA_SOURCE = createBillingDataSource(
            context, inAppSkus?.toList(), subSkus?.toList(), extraInAppSkus?.toList())
    }
}
