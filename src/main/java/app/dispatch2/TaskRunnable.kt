/*
 * Reports a finished store purchase to the server when kind is 24; any other kind does nothing.
 * The purchase's first product id is matched against the pending orders in
 * PurchaseManager.instance. The first order found with a type leads to a JSON callback post, whose
 * reply goes to a CaseHandler carrying the manager, the order id and a PurchaseResultHandler;
 * otherwise a localized error is shown.
 */
package app.dispatch2

import app.api.ApiClient
import localization.Strings
import app.evsator.PurchaseManager
import app.evsator.UnfinishedOrder
import app.billing.AppUtils
import app.billing.BillingManager
import app.billing.PurchaseResultHandler
import app.dispatch.CaseHandler
import com.android.billingclient.api.Purchase
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Runs one of several deferred tasks, selected by [kind], on [target] with [argument]. */
class TaskRunnable : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    override fun run() {
        when (kind) {
            24 -> {
                // These casts throw ClassCastException if target is not a Purchase or argument is
                // not a BillingManager.
                val purchase = target as Purchase
                val listener = argument as BillingManager
                // first() throws on an empty product list, and any other products in the purchase
                // are ignored.
                val productId = purchase.products.first()
                var unfinishItem: UnfinishedOrder? = null
                for (item in PurchaseManager.instance.unfinishedOrders) {
                    if (item.storeInAppId == productId) {
                        unfinishItem = item
                        break
                    }
                }
                // Both outcomes reach the error branch: no order matches, or the matched order has
                // a null type.
                if (unfinishItem?.type != null) {
                    val data = JsonObject(mapOf(
                        "gateway" to JsonPrimitive("google_play"), "payment_method" to JsonPrimitive("card"),
                        "data" to JsonObject(mapOf(
                            "transaction_id" to JsonPrimitive(purchase.orderId),
                            "token" to JsonPrimitive(purchase.purchaseToken),
                            "platform_product_id" to JsonPrimitive(productId)
                        ))))

                    val manager = PurchaseManager.instance
                    // A null order id becomes an empty string for the handler, while the JSON body
                    // above sends it as JSON null.
                    val id = purchase.orderId ?: ""
                    val jsonString = AppUtils.json!!.encodeToString(JsonObject.serializer(), data)
                    val callback = PurchaseResultHandler(productId, listener, purchase, unfinishItem.type!!, 0)
                    ApiClient(7).send("/shop/google-play/callback", jsonString, CaseHandler(manager, id, callback, 13))
                } else {
                    PurchaseManager.instance.notifyError(Strings.localized("buy_error0"))
                }
            }
        }
    }
}
