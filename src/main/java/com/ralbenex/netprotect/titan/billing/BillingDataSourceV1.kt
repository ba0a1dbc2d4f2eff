/*
 * Wraps a Google Play BillingClient that starts connecting as soon as the object is built. Once
 * setup returns OK, it loads product details for all known SKUs, caches them, and then queries
 * owned in-app and subscription purchases. Purchases from the purchase listener and from those
 * queries both pass through handlePurchases. That method consumes auto-consume products,
 * acknowledges unacknowledged ones and reports each product's state to the registered listener.
 * Reconnects and product re-queries run on a main-thread Handler with doubling delays.
 * launchPurchaseFlow only works after a product query has filled the cache.
 */
package com.ralbenex.netprotect.titan.billing

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import app.base.BaseActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.ralbenex.universe.utils.Logger
import com.ralbenex.netprotect.utils.ioScope
import kotlin.math.min

class BillingDataSourceV1(
    private val context: Application,
    private val knownInAppSKUs: List<String>,
    private val knownSubscriptionSKUs: List<String>,
    private val autoConsumeSKUs: List<String>
) : PurchasesResponseListener, BillingClientStateListener {

    // Handler 和重试参数
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Used as the next reconnect delay, then doubled up to 15 minutes; no shown code lowers it
     * again.
     */
    private var reconnectDelayMs = 1_000L      // 初始重连延迟1秒
    /**
     * Doubles per failed retry up to 4 hours, and processProductDetails sets it straight to 4
     * hours after a successful, non-empty query.
     */
    private var productQueryDelayMs = 1_000L   // 初始商品查询延迟1秒

    // ========== 成员变量 ==========
    private var purchaseUpdateListener: PurchaseUpdateListener? = null
    /**
     * Replaced as a whole by processProductDetails and read by getProductDetails and
     * launchPurchaseFlow.
     */
    private val productDetailsList = mutableListOf<ProductDetails>()

    // 全部商品列表（每次访问时重新构建）
    private val allProducts2: List<QueryProductDetailsParams.Product>
        get() = knownInAppSKUs.map { buildProduct(it, BillingClient.ProductType.INAPP) } +
                autoConsumeSKUs.map { buildProduct(it, BillingClient.ProductType.INAPP) } +
                knownSubscriptionSKUs.map { buildProduct(it, BillingClient.ProductType.SUBS) }

    private fun buildProduct(sku: String, type: String): QueryProductDetailsParams.Product {
        return QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku)
            .setProductType(type)
            .build()
    }

    // ========== 初始化 ==========
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener { billingResult, purchases -> handlePurchasesOnIo(this, billingResult, purchases) }
        .enablePendingPurchases()
        .build()
        .also {  init ->
            init.startConnection(this)
        }

    /**
     * The consume call runs in ioScope because consumePurchase is a suspending extension; its
     * result is not checked here.
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        ioScope {
            billingClient.consumePurchase(consumeParams)
        }
    }

    /**
     * Only response code 0 (OK) leads to processing; any other code is just logged.
     */
    private fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>) {
        logBillingResult(billingResult)
        if (billingResult.responseCode == 0) {
            if (purchases.isNotEmpty()) {
                processPurchaseList(purchases)
            } else {
                Logger.d(TAG, "Null Purchase List Returned from OK response!")
            }
        }
    }

    private fun shouldAutoConsume(purchase: Purchase): Boolean {
        // True when any product of the purchase is listed in autoConsumeSKUs; for example,
        // products [a, b] with autoConsumeSKUs [b] gives true.
        return autoConsumeSKUs.firstOrNull { it in purchase.products } != null
    }

    private fun logBillingResult(billingResult: BillingResult) {
        // Codes 0, 1, 5 and 7 match the log texts for OK, user canceled, developer error and item
        // already owned; any other code is logged with its debug message.
        when (billingResult.responseCode) {
            0 -> Logger.i(TAG, "onPurchasesUpdated: purchase success!!")
            1 -> Logger.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            5 -> Logger.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
            )
            7 -> Logger.i(TAG, "onPurchasesUpdated: The user already owns this item")
            else -> Logger.w(
                TAG,
                "BillingResult [${billingResult.responseCode}]: ${billingResult.debugMessage}"
            )
        }
    }

    /**
     * A PURCHASED item may be both consumed and acknowledged, since the two checks are independent
     * and each launches its own coroutine. The listener is told about every product in every
     * purchase, whatever its state, so pending purchases are reported too.
     */
    private fun processPurchaseList(purchases: List<Purchase>) {
        purchases.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (shouldAutoConsume(purchase)) {
                    consumePurchase(purchase)
                }
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    ioScope{
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                }
            }
            purchase.products.forEach { sku ->
                purchaseUpdateListener?.onPurchaseUpdated(sku, purchase.purchaseState)
            }
        }
    }

    private fun queryPurchasesByType(productType: String) {
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        // The result comes back through onQueryPurchasesResponse, because this class is the
        // PurchasesResponseListener.
        billingClient.queryPurchasesAsync(queryParams, this)
    }

    // ========== 重试逻辑（带最大延迟限制） ==========
    private fun scheduleReconnect() {
        handler.postDelayed({ connectBillingClient(this) }, reconnectDelayMs)
        // Delays run 1 s, 2 s, 4 s and so on, until the cap of 900,000 ms.
        reconnectDelayMs = min(reconnectDelayMs * 2, 15 * 60 * 1000L)
    }

    private fun scheduleProductQuery() {
        handler.postDelayed({ runQueryProductDetails(this) }, productQueryDelayMs)
        // Capped at 14,400,000 ms, so after a successful query it stays at 4 hours.
        productQueryDelayMs = min(productQueryDelayMs * 2, 4 * 60 * 60 * 1000L)  // 最大4小时
    }

    // ========== 公开方法 ==========
    fun setPurchaseUpdateListener(onPurchaseUpdateListener: PurchaseUpdateListener) {
        this.purchaseUpdateListener = onPurchaseUpdateListener
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        handlePurchases(billingResult, purchases)
    }

    /**
     * A non-OK setup result is ignored; only onBillingServiceDisconnected schedules a reconnect.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            ioScope{ queryProductDetails() }
        }
    }

    override fun onBillingServiceDisconnected() {
        scheduleReconnect()
    }

    fun getProductDetails(productId: String): ProductDetails? {
        return productDetailsList.firstOrNull { it.productId == productId }
    }

    /**
     * Throws RuntimeException when the product is not in the cache, when no activity is found, or
     * when launchBillingFlow does not return OK. The purchase outcome itself arrives later through
     * the client's purchase listener.
     */
    fun launchPurchaseFlow(activity: Activity?, productId: String) {
        // 1. 先查找产品详情
        val productDetails = productDetailsList.find { it.productId == productId }
            ?: throw RuntimeException("Product not found")  // 产品不存在时抛出异常

        // 2. 构建产品详情参数
        val productDetailsParams = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .build()

        // 3. 启动支付流程（activity 为空时使用栈顶 Activity）
        val finActivity = activity ?: run{
            BaseActivity.getCurrent() ?: run {
                throw RuntimeException("activity not found")
            }
        }
        val billingResult = billingClient.launchBillingFlow(finActivity, billingFlowParams)
        if (billingResult.responseCode != 0) {// OK
            throw RuntimeException("purchase failed:$billingResult")
        }
        Logger.d(TAG,"purchase request send success")
    }

    /**
     * allProducts2 is rebuilt for every query, and the response is handed to
     * processProductDetails.
     */
    fun queryProductDetails() {
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(allProducts2)
            .build()
        billingClient.queryProductDetailsAsync(queryParams) { billingResult, productDetailsList ->
            processProductDetails(this, billingResult, productDetailsList)
        }
    }

    /**
     * Two separate async queries; each response is handled on its own by handlePurchases.
     */
    fun queryAllPurchases() {
        queryPurchasesByType(BillingClient.ProductType.INAPP)
        queryPurchasesByType(BillingClient.ProductType.SUBS)
    }

    companion object {
        private const val TAG = "Billing"

        /**
         * Called from the Handler runnable; it restarts the connection with the same instance as
         * the state listener.
         */
        private fun connectBillingClient(dataSource : BillingDataSourceV1){
            dataSource.billingClient.startConnection(dataSource)
        }

        private fun processProductDetails(
            dataSource : BillingDataSourceV1,
            billingResult: BillingResult,
            productDetailsList: List<ProductDetails>
        ) {
            dataSource.logBillingResult(billingResult)
            // The cache is cleared even on failure, so a failed query that returns nothing empties
            // it.
            dataSource.productDetailsList.clear()
            dataSource.productDetailsList.addAll(productDetailsList)
            // 查询失败且无结果时按退避重试；查询成功时4小时后再刷新
            if (billingResult.responseCode != 0 && dataSource.productDetailsList.isEmpty()) {
                dataSource.scheduleProductQuery()
            } else if (billingResult.responseCode == 0 && !dataSource.productDetailsList.isEmpty()) {
                dataSource.productQueryDelayMs = 4 * 60 * 60 * 1000L
                dataSource.scheduleProductQuery()
            }
            // Purchases are queried after every product-details response, whatever its outcome.
            ioScope{ dataSource.queryAllPurchases() }
        }

        private fun runQueryProductDetails(dataSource : BillingDataSourceV1) {
            dataSource.queryProductDetails()
        }

        /**
         * Receives the purchase callback of the BillingClient; null purchases become an empty
         * list, so an OK result with null is logged as an empty list.
         */
        private fun handlePurchasesOnIo(
            dataSource: BillingDataSourceV1,
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
            ioScope {
                dataSource.handlePurchases(
                    billingResult,
                    purchases ?: emptyList()
                )
            }
        }
    }
}
