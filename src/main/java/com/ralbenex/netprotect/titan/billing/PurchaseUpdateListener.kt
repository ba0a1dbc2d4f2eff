package com.ralbenex.netprotect.titan.billing

/** Told of each product of each purchase the store reports, with its Purchase.PurchaseState. */
interface PurchaseUpdateListener {
    /**
     * sku is the product id, and state is compared against the Purchase.PurchaseState constants.
     */
    fun onPurchaseUpdated(sku: String, state: Int)
}
