package app.evsator

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.foundation.lazy.layout.zzal
import app.billing.AppUtils
import app.billing.CallbackInvoker
import app.billing.PaymentLauncher
import app.layouts.DispatchLambda
import app.layouts.popups.CloudWebViewPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.api.ApiClient
import app.billing.BillingManager
import app.billing.JsonCodec
import app.billing.StoreBilling
import app.billing.StorePurchaseInfo
import app.billing.StringState
import app.callbacks3.ActionCallback
import app.dispatch.LambdaDispatcher
import app.ui.util.AbstractDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import localization.Strings

/**
 * The purchase flow. Prices: the server's product list, then the store's prices for it. Buying
 * from the store: the store reports the purchase, the server is told (/shop/google-play/callback)
 * and only its answer marks the purchase done. Nothing here marks anything paid by itself.
 */
object PurchaseManager {

    @JvmField
    val instance: PurchaseManager = this

    /** The price request waiting on the store's answer. */
    @JvmField
    var priceData: PriceRequestData? = null

    /** The store purchase waiting on the server's answer. */
    var pendingPurchase: PendingPurchase? = null

    /** Store purchases started and not yet confirmed by the server, kept across launches. */
    val unfinishedOrders: ArrayList<UnfinishedOrder> by lazy {
        val saved = Strings.loadPref(UNFINISHED_ORDERS_KEY)
        val list = if (saved.isEmpty()) null else JsonCodec.decode(saved, ListSerializer(UnfinishedOrder.serializer()))
        ArrayList(list ?: emptyList())
    }

    /** The store the app sells through. */
    val billing: StoreBilling
        get() = BillingManager.instance

    class PendingPurchase(val onSuccess: (String) -> Unit, val onError: (String) -> Unit)

    fun saveUnfinishedOrders() {
        val json = JsonCodec.encode(ListSerializer(UnfinishedOrder.serializer()), unfinishedOrders) ?: return
        Strings.setString(UNFINISHED_ORDERS_KEY, json)
    }

    /** Ends the waiting store purchase with [message]; an empty message is a cancel. */
    fun notifyError(message: String) {
        val pending = pendingPurchase
        pendingPurchase = null
        pending?.onError?.invoke(message)
    }

    /**
     * The products of [type] with their store prices. The list goes through LambdaDispatcher 28,
     * which keeps it in [priceData] and asks the store for the prices.
     */
    fun requestPrices(type: ProductType, onOk: (List<Product>) -> Unit, onErr: () -> Unit) {
        val request = PriceRequestData(null, onErr)
        request.callback = { _: List<*> ->
            @Suppress("UNCHECKED_CAST")
            onOk((request.products ?: emptyList<Product>()) as List<Product>)
        }
        priceData = request
        @Suppress("UNCHECKED_CAST")
        val serializer = ListSerializer(Product.Companion.serializer() as KSerializer<Product>)
        ApiClient(7).get({ response: StringState ->
            val products = if (response.value) JsonCodec.decode(response.body, serializer) else null
            if (products != null) {
                LambdaDispatcher(28, this).invoke(products)
            } else if (priceData === request) {
                priceData = null
                onErr()
            }
        }, "/shop/products?type=" + type.name.lowercase())
    }

    /** The store's prices for the waiting price request, which then ends (as in PopupResetTask). */
    fun answerPrices(prices: List<*>) {
        val request = priceData
        priceData = null
        @Suppress("UNCHECKED_CAST")
        request?.callback?.invoke(prices as List<StorePurchaseInfo>)
    }

    /**
     * Store products are bought through the store once the profile is fresh (ActionCallback 3
     * refuses while the user has a recurring payment). Any other product is paid on the web: an
     * order is created for it (POST /shop/orders), and DispatchLambda 4 asks for the order's payment
     * gateways; one method starts at once, several go to [onMethods] (ResultCallback 2).
     */
    fun purchase(
        product: Product,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onMethods: (List<PaymentMethodForSelectData>) -> Unit
    ) {
        if (product.platform == PlatformType.STORE) {
            val start = ActionCallback(onError, product, this, { _: Any? -> onSuccess() }, {}, 3)
            AbstractDecoder.getConfig().refreshPurchases(start, { onError(Strings.localized("buy_error0")) })
        } else {
            val body = JsonObject(mapOf("slug" to JsonPrimitive(product.slug))).toString()
            ApiClient(7).send("/shop/orders", body, DispatchLambda(this, onError, product, zzal(21, product, onSuccess), onMethods, 4))
        }
    }

    /**
     * Pays [orderId] by card: the payment screen hands back the card's cryptogram, which is sent to
     * the order's gateway; an answer asking for 3-D Secure opens its page, then the order is read.
     */
    fun sendCryptogram(product: Product, orderId: Int, config: JsonElement?, onPaid: zzal, onError: (Any?) -> Any?) {
        val publicId = (config as? JsonObject)?.get("publicId")?.jsonPrimitive?.contentOrNull ?: ""
        val amount = ((product.objDefaultPrice?.microsPrice ?: 0L) / 1E06).toString()
        PaymentLauncher.startPayment(orderId.toString(), amount, publicId, { cryptogram: String ->
            val body = JsonObject(mapOf("cryptogram" to JsonPrimitive(cryptogram))).toString()
            ApiClient(7).send("/shop/orders/$orderId/payment-gateways/cloudpayments", body) { response: StringState ->
                val answer = if (response.value) AppUtils.parseJsonObject(response.body) as? JsonObject else null
                val url = answer?.get("url")?.jsonPrimitive?.contentOrNull
                if (answer == null) {
                    onError(Strings.localized("purchase_cloud_order_process_error"))
                } else if (url == null) {
                    getOrder(orderId.toString(), onPaid, onError)
                } else {
                    val field = { key: String -> answer[key]?.jsonPrimitive?.contentOrNull ?: "" }
                    PopupManager_getInstance().showPopup(CloudWebViewPopup(Cloud3DSData(orderId.toString(), url,
                        field("PaReq"), field("MD"), field("TermUrl"), onPaid) { onError(it) }))
                }
            }
        }, CallbackInvoker(onError, 3))
    }

    /** Yandex Pay's SDK is not in the build (its copy stays out), so this payment ends unpaid, as cancelled. */
    @JvmStatic
    fun payWithYandexPay(orderId: Int?, config: JsonElement?, onPaid: zzal, onError: (Any?) -> Any?) {
        onError("")
    }

    /** Starts the store's purchase of [product]; the server's answer ends it. */
    fun startPurchase(
        product: Product,
        manager: PurchaseManager,
        onError: (String) -> Unit,
        onSuccess: (Any?) -> Unit,
        onCancel: () -> Unit
    ) {
        val sku = product.sku
        val type = product.billingType
        if (sku == null || type == null) {
            onError(Strings.localized("buy_error0"))
            return
        }
        manager.pendingPurchase = PendingPurchase(onSuccess, onError)
        manager.unfinishedOrders.add(UnfinishedOrder(sku, type))
        manager.saveUnfinishedOrders()
        manager.billing.setCallback(sku, type)
    }

    /** The order's state; zzv 10 answers paid, waits on pending, or reports the error. */
    fun getOrder(orderId: String, onSuccess: (Any?) -> Any?, onError: (Any?) -> Any?) {
        val reply: (StringState) -> Any? = zzv(this, orderId, onSuccess, onError, 10)
        ApiClient(7).get(reply, "/shop/orders/$orderId")
    }

    /** Asks for a pending order again after a pause. */
    fun checkPendingOrder(orderId: String, onSuccess: (Any?) -> Any?, onError: (Any?) -> Any?) {
        Handler(Looper.getMainLooper()).postDelayed({ getOrder(orderId, onSuccess, onError) }, PENDING_ORDER_DELAY)
    }

    private const val UNFINISHED_ORDERS_KEY = "unfinished_orders"

    private const val PENDING_ORDER_DELAY = 3000L
}
