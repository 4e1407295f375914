package app.billing

import app.evsator.PurchaseType
import com.android.billingclient.api.Purchase

/**
 * Runs once the server has accepted a store purchase (CaseHandler 13): the purchase is then
 * finished on the store's side, consumed or acknowledged by PlaybackProgressObserver 0.
 */
class PurchaseResultHandler(
    val productId: String,
    val manager: BillingManager,
    val purchase: Purchase,
    val type: PurchaseType,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        PlaybackProgressObserver(productId, manager, purchase, type, 0).invoke()
    }
}
