package app.callbacks



import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

import app.billing.AppContext
import app.billing.BillingManager


import app.dispatch2.TaskRunnable


// kind selects which callback behaviour this instance carries; payload is the value it works on.
class ActionAdapter(val kind: Int, val payload: Any?) : PurchasesResponseListener {
    /**
     * One runnable is posted to the UI thread per purchase, so an empty list posts nothing. When
     * there is no current activity the purchases are dropped. billingResult is not checked here.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        val callback = payload as BillingManager?
        for (purchase in purchases)
            AppContext.currentActivity?.runOnUiThread(TaskRunnable(24, purchase, callback))
    }
}
