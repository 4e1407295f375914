/*
 * Starts the CloudPayments card form for an order. It builds a configuration from the merchant id
 * and order data, registers the cryptogram and cancel callbacks on PaymentActivity, and then
 * launches its intent from the current activity. The callbacks are set before launch, so they are
 * in place when the form reports back.
 */
package app.billing

import app.evsator.PaymentResponseHandler
import app.dispatch.LambdaDispatcher
import app.dispatch.SwitchFunction
import ru.cloudpayments.sdk.configuration.PaymentConfiguration
import ru.cloudpayments.sdk.configuration.PaymentData
import ru.cloudpayments.sdk.ui.PaymentActivity

object PaymentLauncher {
    public fun startPayment(
        order: String,
        amount: String,
        merchantId: String,
        cryptogramHandler: PaymentResponseHandler,
        cancelCallback: CallbackInvoker
    ) {
        val configuration = PaymentConfiguration(
            merchantId,
            PaymentData(order, amount),
            null
        )
        PaymentActivity.setCryptogramCallback(LambdaDispatcher(20, cryptogramHandler))
        PaymentActivity.setCancelCallback(SwitchFunction(12, cancelCallback))
        val intent = PaymentActivity.getStartIntent(
            AppContext.activity!!,
            configuration
        )
        AppContext.activity?.startActivity(intent)
    }
}
