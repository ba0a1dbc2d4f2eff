/*
 * Stand-in for Google Play Billing (not served here; a billing service is not rebuilt). It offers
 * the members the app calls. The store knows one product, answers every purchase as not made, and
 * only a test's own call to StoreStandIn.recordPurchase puts a purchase on record.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/** The stand-in store's catalogue and purchase record. */
object StoreStandIn {
    internal class Product(val title: String, val price: String)

    internal val catalogue = mapOf("com.ralbenex.adkiller.pro" to Product("AdBlock Premium (NetProtect)", "$2.99"))
    internal val purchases = java.util.concurrent.CopyOnWriteArrayList<Purchase>()

    /** For tests only: records that productId was bought. */
    fun recordPurchase(productId: String) {
        purchases.add(Purchase(listOf(productId), Purchase.PurchaseState.PURCHASED, "token-$productId-${purchases.size}", false))
    }

    fun clear() = purchases.clear()
}

class BillingResult internal constructor(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

class Purchase internal constructor(
    val products: List<String>,
    val purchaseState: Int,
    val purchaseToken: String,
    val isAcknowledged: Boolean
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetails internal constructor(val productId: String, val productType: String, val title: String, price: String) {
    class OneTimePurchaseOfferDetails internal constructor(val formattedPrice: String)
    class PricingPhase internal constructor(val formattedPrice: String)
    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails internal constructor(val pricingPhases: PricingPhases)

    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? =
        if (productType == BillingClient.ProductType.INAPP) OneTimePurchaseOfferDetails(price) else null
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase(price))))) else null
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class QueryProductDetailsParams private constructor(internal val products: List<Product>) {
    class Product private constructor(internal val productId: String, internal val productType: String) {
        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var products = listOf<Product>()
        fun setProductList(products: List<Product>) = apply { this.products = products }
        fun build() = QueryProductDetailsParams(products)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams private constructor(internal val productType: String) {
    class Builder internal constructor() {
        private var productType = ""
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(internal val products: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(internal val productDetails: ProductDetails?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun build() = ProductDetailsParams(productDetails)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder internal constructor() {
        private var products = listOf<ProductDetailsParams>()
        fun setProductDetailsParamsList(products: List<ProductDetailsParams>) = apply { this.products = products }
        fun build() = BillingFlowParams(products)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(internal val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeResult internal constructor(val billingResult: BillingResult, val purchaseToken: String?)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    private val main = Handler(Looper.getMainLooper())

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        // Does nothing here, where in Play Billing it turns on support for pending purchases.
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) {
        // Always reports a finished setup with OK on the main thread without reaching a billing
        // service, so onBillingServiceDisconnected is never called.
        main.post { listener.onBillingSetupFinished(BillingResult(OK)) }
    }

    /**
     * Calls the listener at once on the calling thread, not later as Play Billing does; products
     * not in the catalogue are left out of the list.
     */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.products.mapNotNull { product ->
            StoreStandIn.catalogue[product.productId]?.let { ProductDetails(product.productId, product.productType, it.title, it.price) }
        }
        listener.onProductDetailsResponse(BillingResult(OK), details)
    }

    /**
     * Also answers at once on the calling thread; only an INAPP query gets the recorded purchases,
     * and only those that name a catalogue product.
     */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val purchases = StoreStandIn.purchases.filter { purchase ->
            purchase.products.any { StoreStandIn.catalogue.containsKey(it) } && params.productType == ProductType.INAPP
        }
        listener.onQueryPurchasesResponse(BillingResult(OK), purchases)
    }

    /** Opens the (stand-in) purchase screen; the purchase is never made. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No purchase screen opens and the activity goes unused: the listener always gets
        // USER_CANCELED with null purchases, unlike Play Billing, which shows the purchase flow.
        if (params.products.any { it.productDetails == null }) return BillingResult(DEVELOPER_ERROR, "no product details")
        main.post { listener?.onPurchasesUpdated(BillingResult(USER_CANCELED, "not purchased"), null) }
        return BillingResult(OK)
    }

    internal fun acknowledge(token: String): BillingResult {
        val index = StoreStandIn.purchases.indexOfFirst { it.purchaseToken == token }
        if (index < 0) return BillingResult(ITEM_NOT_OWNED)
        val purchase = StoreStandIn.purchases[index]
        StoreStandIn.purchases[index] = Purchase(purchase.products, purchase.purchaseState, purchase.purchaseToken, true)
        return BillingResult(OK)
    }

    internal fun consume(token: String): ConsumeResult =
        if (StoreStandIn.purchases.removeAll { it.purchaseToken == token }) ConsumeResult(BillingResult(OK), token)
        else ConsumeResult(BillingResult(ITEM_NOT_OWNED), null)

    companion object {
        private const val OK = 0
        private const val USER_CANCELED = 1
        private const val DEVELOPER_ERROR = 5
        private const val ITEM_NOT_OWNED = 8

        // The context is not used here.
        fun newBuilder(context: Context) = Builder()
    }
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = acknowledge(params.purchaseToken)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = consume(params.purchaseToken)
