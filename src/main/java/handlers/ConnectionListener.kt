package handlers

import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * kind 17: keeps [BillingManager.connected] in step with the store's connection (target is the
 * BillingManager). kind 16: hands an id found by a task to the waiting coroutine (target).
 */
class ConnectionListener(val kind: Int, val target: Any?) : BillingClientStateListener, OnSuccessListener<String?> {

    override fun onBillingSetupFinished(result: BillingResult) {
        (target as BillingManager).connected = result.responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onBillingServiceDisconnected() {
        (target as BillingManager).connected = false
    }

    override fun onSuccess(result: String?) {
        @Suppress("UNCHECKED_CAST")
        (target as Continuation<String?>).resume(result)
    }
}
