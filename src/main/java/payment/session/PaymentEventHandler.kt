/*
 * Collects values from the payment view model's flows for ChromeTabPaymentActivity. With variant 0
 * it handles RedirectReady: it checks the "payment_url" extra against two app-link shapes for the
 * current environment and opens it either in a custom tab or through an ACTION_VIEW intent. Before
 * launching, it marks the view model as PaymentCancelRequested. With any other variant it casts
 * the value to PaymentState and drives the activity: it shows the progress bar, finishes with a
 * result, or polls for one. The activity's resultSent and waitingForResult flags gate both paths,
 * so once a link is opened the state path waits for a result.
 */
package payment.session

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yandex.pay.internal.strategy.chrome.presentation.ChromeTabPaymentActivity
import core.PaymentEnvironment
import env.Environment
import event.AppLinkOpened
import event.CustomTabOpened
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Variant 0 collects redirect events and opens the payment url,
 * any other variant collects payment states.
 */
internal class PaymentEventHandler(
    private val activity: ChromeTabPaymentActivity,
    private val variant: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (variant == 0) {
            with(activity) {
                // A redirect is acted on only before any link was opened and before a result was
                // sent; a later RedirectReady is ignored.
                if (!resultSent && !waitingForResult && value is RedirectReady) {
                    val paymentUrl = intent.getStringExtra("payment_url")
                    val browserPackageName = intent.getStringExtra("browser_package_name")
                    if (paymentUrl != null) {
                        val expectedUrl = String.format("https://mobsdk.%s/payment", applinkHost(environment))
                        val uri = Uri.parse(paymentUrl)
                        if ("${uri.scheme}://${uri.host}${uri.path}" == expectedUrl &&
                            uri.getQueryParameter("link") != null &&
                            uri.getQueryParameter("sessionId") != null &&
                            uri.getQueryParameter("clientId") != null &&
                            uri.getQueryParameter("merchantId") != null &&
                            uri.getQueryParameter("contractVersion") != null
                        ) {
                            val customTabsIntent = CustomTabsIntent.Builder().build()
                            customTabsIntent.intent.putExtra(
                                Intent.EXTRA_REFERRER,
                                Uri.parse("android-app://$packageName")
                            )
                            // A null browser package clears the package, so the system picks which
                            // app handles the URL.
                            customTabsIntent.intent.setPackage(browserPackageName)
                            viewModel?.let { paymentViewModel ->
                                paymentViewModel.listener?.onEvent(CustomTabOpened)
                                // The state collector sees PaymentCancelRequested and sets
                                // waitingForResult, so coming back from the browser leads to a
                                // poll instead of the normal state handling.
                                paymentViewModel.stateFlow.value = PaymentCancelRequested
                            }
                            customTabsIntent.launchUrl(this, Uri.parse(paymentUrl))
                            // Returning here keeps the second app-link check from also firing for
                            // the same URL.
                            return
                        }
                    }
                    if (paymentUrl != null) {
                        val expectedUrl = String.format("https://am.%s/open-payment", applinkHost(environment))
                        val uri = Uri.parse(paymentUrl)
                        if ("${uri.scheme}://${uri.host}${uri.path}" == expectedUrl &&
                            uri.getQueryParameter("pay_url") != null &&
                            uri.getQueryParameter("pay_session_id") != null
                        ) {
                            val openPaymentIntent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                            openPaymentIntent.putExtra(
                                Intent.EXTRA_REFERRER,
                                Uri.parse("android-app://$packageName")
                            )
                            openPaymentIntent.setPackage(browserPackageName)
                            openPaymentIntent.addCategory(Intent.CATEGORY_DEFAULT)
                            viewModel?.let { paymentViewModel ->
                                paymentViewModel.listener?.onEvent(AppLinkOpened)
                                paymentViewModel.stateFlow.value = PaymentCancelRequested
                            }
                            // If neither URL shape matches, nothing is opened and the state stays
                            // unchanged.
                            startActivity(openPaymentIntent)
                        }
                    }
                }
            }
        } else {
            val state = value as PaymentState
            activity.run {
                if (resultSent) return
                // While waiting, any state other than ReturnResult triggers a poll, so the
                // activity finishes either with a delivered result or with a polled one.
                if (waitingForResult) {
                    if (state is ReturnResult) {
                        finishWithResult(state.result)
                    } else {
                        pollPaymentAndFinishWithResult()
                    }
                } else {
                    when (state) {
                        is PaymentClosed -> {
                            pollPaymentAndFinishWithResult()
                        }

                        is PaymentLoading -> {
                            // The binding is read at emission time, and the launched coroutine
                            // uses that instance.
                            val currentBinding = binding
                            lifecycleScope.launch {
                                currentBinding.paymentProgressBar.isVisible = true
                            }
                        }

                        is ReturnResult -> {
                            finishWithResult(state.result)
                        }

                        is PaymentCancelRequested -> {
                            // Only the flag is set here; the activity finishes when a later state
                            // arrives.
                            waitingForResult = true
                        }
                    }
                }
            }
        }
    }

    /** Host of the pay app links for the given environment. */
    private fun applinkHost(environment: Environment): String {
        // DEV and SANDBOX both map to the sandbox host; only PROD uses the production host.
        val paymentEnvironment = when (environment) {
            Environment.DEV, Environment.SANDBOX -> PaymentEnvironment.SANDBOX
            Environment.PROD -> PaymentEnvironment.PROD
        }
        return when (paymentEnvironment) {
            PaymentEnvironment.PROD -> "applink.pay.yandex.ru"
            PaymentEnvironment.SANDBOX -> "applink.sandbox.pay.yandex.ru"
        }
    }
}
