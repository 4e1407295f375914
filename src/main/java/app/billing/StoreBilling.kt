package app.billing

import app.evsator.PurchaseType

/**
 * The store side of a purchase: [setItems] asks the store for the prices of the given product ids
 * and answers the waiting price request of PurchaseManager; [setCallback] starts the store's
 * purchase of one product, whose outcome the store reports on its own listener.
 */
abstract class StoreBilling {

    abstract fun setItems(skuList: ArrayList<Pair<String?, PurchaseType>>)

    abstract fun setCallback(productId: String, purchaseType: PurchaseType)
}
