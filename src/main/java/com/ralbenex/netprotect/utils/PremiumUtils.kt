package com.ralbenex.netprotect.utils

import android.content.Context
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.ralbenex.netprotect.titan.billing.BillingManager
import com.ralbenex.netprotect.titan.billing.PurchaseUpdateListener
import lib.common.app.AppContext

private const val PREMIUM_PRODUCT = "com.ralbenex.adkiller.pro"

private fun premiumPrefs() = AppContext.get().getSharedPreferences("premium", Context.MODE_PRIVATE)

/**
 * Premium comes from the store: a purchase of the premium product, reported by billing, turns it
 * on; refresh listens for those reports.
 */
object PremiumUtils : PurchaseUpdateListener {

    fun refresh() {
        BillingManager.getDataSource().setPurchaseUpdateListener(this)
    }

    override fun onPurchaseUpdated(sku: String, state: Int) {
        if (sku == PREMIUM_PRODUCT && state == Purchase.PurchaseState.PURCHASED) {
            // Only the premium product in the purchased state writes, and it only ever writes
            // true. Other products and states leave the flag as it is.
            premiumPrefs().edit().putBoolean("premium", true).apply()
        }
    }
}

fun isPremium(): Boolean = premiumPrefs().getBoolean("premium", false)

/** Asks the store again for the user's purchases. */
fun syncPremium() {
    ioScope { BillingManager.getDataSource().queryAllPurchases() }
}

/** Premium users keep no cached ads. */
fun checkPremium() {
    if (isPremium()) {
        // Cached ads are cleared on every call while premium holds.
        AdCleaner.clean()
    }
}

fun premiumProductDetails(): ProductDetails? = BillingManager.getDataSource().getProductDetails(PREMIUM_PRODUCT)

/** Clears the ad cache folder. */
object AdCleaner {
    fun clean() {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted.
        CACHE_FOLDER.listFiles()?.forEach { it.deleteRecursively() }
    }
}
