package app.evsator

import app.billing.StorePurchaseInfo

/**
 * The price request PurchaseManager is waiting on: the server's products, kept until the store
 * answers with their prices through [callback]; [errorCallback] runs when the request fails.
 */
class PriceRequestData(
    var callback: ((List<StorePurchaseInfo>) -> Unit)?,
    val errorCallback: (() -> Unit)?
) {
    var products: List<Any?>? = null
}
