package callbacks

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener

/**
 * The answer Google Play gives to a finished purchase: kind 15 to consumeAsync, 16 to
 * acknowledgePurchase. The order has already left the unfinished list when these are sent, so the
 * answer is not used.
 */
class AsyncCallback(@JvmField val kind: Int) : ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
    }

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
    }
}
