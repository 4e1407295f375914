/*
 * Wraps a Google Play BillingClient in one shared instance that loads product details and starts
 * purchases. Construction builds the client against the current activity, registers a
 * purchase-update listener and starts connecting. setItems and setCallback both do nothing with
 * Play until connected is true. setItems splits the requested ids into one-time and subscription
 * queries, clears productDetails and sends up to two async queries whose callbacks share a task,
 * an error dispatcher and one result list. setCallback looks a product up by id in productDetails,
 * so the product must already be in that list before its purchase sheet can open.
 */
package app.billing

import app.evsator.PriceRequestData
import app.evsator.PurchaseManager
import app.evsator.PurchaseType
import app.dispatch.LambdaDispatcher2
import app.ui.util.AbstractDecoder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.Pair as JsonPair
import handlers.ConnectionListener
import listeners.PurchaseUpdateListener
import localization.Strings

/**
 * Manages in-app purchases using the Google Play Billing Library.
 */
class BillingManager : StoreBilling() {

    /**
     * Eager singleton: the instance is built when the companion is first used, which builds the
     * BillingClient and starts connecting. JvmField exposes it to Java as a static field.
     * Construction needs AppContext.activity to be non-null, or the !! throws.
     */
    companion object {

        @JvmField
        val instance = BillingManager()
    }

    /**
     * Starts false. setItems and setCallback check it before any client call, and case 0 of
     * PlaybackProgressObserver skips consume and acknowledge while it is false.
     */
    var connected: Boolean = false

    /**
     * Cleared at the start of each connected setItems call and searched by productId in
     * setCallback, where a null entry makes the it!! check throw.
     */
    val productDetails =
        ArrayList<ProductDetails?>()

    /** The [BillingClient] instance used for billing operations. */
    val billingClient: BillingClient = BillingClient.newBuilder(AppContext.activity!!)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts() // Enable support for one-time products
                .build()
        )
        .setListener(
            PurchaseUpdateListener(
                5, this
            )
        )
        .build()

    init {
        // Connecting is asynchronous, so connected can still be false right after construction.
        // The listener is handed this manager.
        billingClient.startConnection(ConnectionListener(17, this))
    }

    // Queries Google Play for the details of the given products.
    override fun setItems(skuList: ArrayList<JsonPair<String?, PurchaseType>>) {
        // Without a connection, any pending price request gets an empty list and priceData is
        // cleared, so its caller is not left waiting. With no pending request, only the clear
        // happens.
        if (!this.connected) {
            val purchaseManager = PurchaseManager.instance
            val priceRequestData: PriceRequestData? = purchaseManager.priceData
            if (priceRequestData != null) {
                val callback = priceRequestData.callback
                if (callback != null) {
                    callback.invoke(emptyList())
                }
            }
            purchaseManager.priceData = null
            return
        }
        // A list to store all the ProductDetails objects that we get back.
        val allProductDetails = ArrayList<StorePurchaseInfo>()
        // The counter and error flag are passed both to the task and to every
        // ProductDetailsCallback, so both product types work on the same state objects.
        val counter = kotlin.jvm.internal.Ref.IntRef()
        val erroredRef = kotlin.jvm.internal.Ref.BooleanRef()
        val task = androidx.compose.runtime.zzp(
            erroredRef, counter, allProductDetails, 4
        )
        val errorCallback = LambdaDispatcher2(
            9, erroredRef, counter
        )

        // Anything that is not SUBSCRIPTION is queried as INAPP. For example, ids a (CONSUMABLE),
        // b (SUBSCRIPTION) and c (another non-subscription type) give INAPP [a, c] and SUBS [b].
        val inAppSkuList = ArrayList<JsonPair<String?, PurchaseType>?>()
        for (skuItem in skuList) {
            if (skuItem!!.second != PurchaseType.SUBSCRIPTION) {
                inAppSkuList.add(skuItem)
            }
        }
        val inAppQueryList =
            ArrayList<QueryProductDetailsParams.Product>(
                ((
                    inAppSkuList as? Collection<*>)?.size ?:
                    10
                )
            )
        // A null product id throws NullPointerException via pair.first!!, which ends the call
        // before productDetails is cleared or any query is sent.
        for (item in inAppSkuList) {
            val pair: JsonPair<String?, PurchaseType> =
                item as JsonPair<String?, PurchaseType>
            inAppQueryList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(pair.first!!)
                    .setProductType(BillingClient.ProductType.INAPP).build()
            )
        }
        val subscriptionSkuList = ArrayList<JsonPair<String?, PurchaseType>?>()
        for (skuItem in skuList) {
            if (skuItem!!.second == PurchaseType.SUBSCRIPTION) {
                subscriptionSkuList.add(skuItem)
            }
        }
        val subscriptionQueryList =
            ArrayList<QueryProductDetailsParams.Product>(
                ((
                    subscriptionSkuList as? Collection<*>)?.size ?:
                    10
                )
            )
        for (item2 in subscriptionSkuList) {
            val pair: JsonPair<String?, PurchaseType> =
                item2 as JsonPair<String?, PurchaseType>
            subscriptionQueryList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(pair.first!!)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }

        // Loop through each group (in-app, then subscriptions), and make a query.
        this.productDetails.clear()
        // Both types are always visited, so each gets either a query or a direct task.invoke().
        // With only subscriptions requested, INAPP invokes the task at once and SUBS sends a
        // query.
        val productTypes = listOf(
            BillingClient.ProductType.INAPP,
            BillingClient.ProductType.SUBS
        )
        for (productType in productTypes) {
            val queryParams: QueryProductDetailsParams? = when {
                productType == BillingClient.ProductType.INAPP && inAppQueryList.isNotEmpty() -> {
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(inAppQueryList).build()
                }
                productType == BillingClient.ProductType.SUBS && subscriptionQueryList.isNotEmpty() -> {
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(subscriptionQueryList)
                        .build()
                }
                else -> null
            }

            if (queryParams != null) {
                // If we have products to query, send the request to Google.
                val callback =
                    ProductDetailsCallback(
                        this,
                        task,
                        errorCallback,
                        productType,
                        allProductDetails
                    )
                // The query is asynchronous, so INAPP and SUBS results may arrive in either order.
                // Each callback is told its product type and appends to the shared
                // allProductDetails.
                this.billingClient.queryProductDetailsAsync(
                    queryParams,
                    callback
                )
            } else {
                // No products to query for this type.
                task.invoke()
            }
        }
    }

    // This function starts the purchase flow for a specific product.
    override fun setCallback(productId: String, purchaseType: PurchaseType) {
        if (!this.connected) {
            PurchaseManager.instance.notifyError(Strings.localize("buy_error0"))
            return
        }

        // 1. Find the correct ProductDetails object from our stored list.
        val productDetails = this.productDetails.firstOrNull { it!!.productId == productId }
        // When ids repeat, the first entry with a matching productId is used. A missing product
        // gets the same buy_error0 notice as a missing connection.
        if (productDetails == null) {
            PurchaseManager.instance.notifyError(Strings.localize("buy_error0"))
            return
        }

        // With no current activity the method returns without any error notice, unlike the two
        // checks above.
        val activity = AppContext.activity ?: return
        val userId = AbstractDecoder.getConfig().user.id.toString()

        // 2. Find the correct offer token. (Only for subscriptions).
        var offerToken: String? = null
        // Only the first subscription offer is used. A subscription with no offers leaves
        // offerToken null and goes through the no-token builder, like an in-app product.
        if (purchaseType == PurchaseType.SUBSCRIPTION) {
            val offers = productDetails.getSubscriptionOfferDetails()
            if (offers != null) {
                val offerDetails: ProductDetails.SubscriptionOfferDetails? = offers.getOrNull(0)
                offerToken = offerDetails?.offerToken
            }
        }

        // 3. Create the ProductDetailsParams object.
        val productDetailsParams: BillingFlowParams.ProductDetailsParams =
            if (offerToken != null) {
                // For subscriptions, we need to include the offer token.
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken!!)
                    .build()
            } else {
                // For in-app products, just the product details are needed.
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            }

        // 4. Create the BillingFlowParams object with all our information.
        val flowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(userId)
            .setObfuscatedProfileId(userId)
            .setProductDetailsParamsList(AbstractDecoder.singletonListOf(productDetailsParams))
            .build()

        // The returned BillingResult is not checked here. Purchase outcomes arrive through the
        // PurchaseUpdateListener set on the client.
        this.billingClient.launchBillingFlow(activity, flowParams)
    }
}
