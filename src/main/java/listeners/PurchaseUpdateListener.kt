package listeners

import app.billing.AppContext
import app.billing.BillingManager
import app.dispatch2.TaskRunnable
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import zaldara.tasks.CarrotTaskRunner

/**
 * The store's answer to a purchase, handled on the UI thread: each bought item goes to the server
 * (TaskRunnable 24), a cancel ends the purchase silently, any other answer with buy_error0.
 */
class PurchaseUpdateListener(val kind: Int, val manager: BillingManager) : PurchasesUpdatedListener {

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val activity = AppContext.activity ?: return
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                for (purchase in purchases ?: emptyList()) {
                    activity.runOnUiThread(TaskRunnable(24, purchase, manager))
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> activity.runOnUiThread(CarrotTaskRunner(4))
            else -> activity.runOnUiThread(CarrotTaskRunner(5))
        }
    }
}
