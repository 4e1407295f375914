/*
 * Reacts to payment-flow events: opening a payment URL launches a zzdb block in the scope from
 * scopes, and the other methods turn outcomes into analytics events reported through flowState.
 * Each reporting method does nothing when flowState is null.
 */
package app.pay.core

import analytics.FlowAnalytics
import androidx.compose.runtime.zzdb
import api.PayApi
import com.google.android.gms.internal.measurement.zzeq
import com.yandex.pay.YPayResult
import events.PaymentCancelled
import events.PaymentFailed
import events.PaymentSucceeded
import kotlinx.coroutines.launch
import metrics.AnalyticsEvent
import org.json.JSONObject
import scopes.CoroutineScopes
import tracking.EventReporter

internal class PaymentFlowController(
    val payApi: PayApi,
    val flowState: FlowAnalytics?,
    val scopes: CoroutineScopes,
) {
    fun openPaymentUrl(paymentUrl: String) {
        scopes.scope().launch(block = zzdb(this, paymentUrl, null, 27))
    }

    fun reportRedirectionConfigFailure() {
        val analytics = flowState
        if (analytics != null) {
            val event = AnalyticsEvent("Logic", "RedirectionConfigLoadFailure")
            JSONObject().put("timestamp", System.currentTimeMillis())
            // Later puts win on key clashes, so session_id overrides any same key from baseParams
            // or sessionParams.
            val params = buildMap {
                putAll(analytics.baseParams)
                putAll(analytics.sessionParams)
                put("session_id", analytics.sessionId.value)
            }
            (analytics.reporter as EventReporter).report(event, params)
        }
    }

    fun onPayResult(result: YPayResult) {
        // The when covers each YPayResult subtype without an else branch.
        flowState?.report(
            when (result) {
                is YPayResult.Success -> PaymentSucceeded
                is YPayResult.Cancelled -> PaymentCancelled
                is YPayResult.Failure -> PaymentFailed
            },
        )
    }

    fun handleResult(observables: zzeq) {
        flowState?.report(observables.zzaf())
    }
}
