package handlers

import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import app.callbacks.ActionAdapter
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * kind 17: keeps [BillingManager.connected] in step with the store's connection (target is the
 * BillingManager); once connected, purchases the store still holds go to the server again
 * (ActionAdapter, then TaskRunnable 24), so an order cut off before the server answered ends.
 * kind 16: hands an id found by a task to the waiting coroutine (target).
 */
class ConnectionListener(val kind: Int, val target: Any?) : BillingClientStateListener, OnSuccessListener<String?> {

    override fun onBillingSetupFinished(result: BillingResult) {
        val manager = target as BillingManager
        manager.connected = result.responseCode == BillingClient.BillingResponseCode.OK
        if (manager.connected) {
            for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
                val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
                manager.billingClient.queryPurchasesAsync(params, ActionAdapter(kind = kind, payload = manager))
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        (target as BillingManager).connected = false
    }

    override fun onSuccess(result: String?) {
        @Suppress("UNCHECKED_CAST")
        (target as Continuation<String?>).resume(result)
    }
}
