/*
 * Turns a payment request into an activity launch and maps the reply back. createIntent stores the
 * params in the shared view model, notifies the session's flow controller, builds an SDK instance
 * from the session's factory and resolves the intent, falling back to another factory if that
 * throws. parseResult builds a YPayResult, reports it and clears the stored params.
 */
package com.yandex.pay

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModelLazy
import app.pay.core.ContractParamsViewModel
import app.pay.core.PaymentFlowController
import app.pay.core.PaymentSessionImpl
import app.pay.core.YPayContractParams
import candidates.CandidateFactory
import deps.SessionDependencies
import fallback.FallbackIntentFactory
import lookup.dependencies
import paysdk.PaySdk
import payresult.parsePayResult

public class YPayContract(private val stateLazy: ViewModelLazy<ContractParamsViewModel>) :
    ActivityResultContract<YPayContractParams, YPayResult>() {
    /// Instance created by the session's factory for the current pay attempt.
    private var sdk: PaySdk? = null

    override fun createIntent(context: Context, input: YPayContractParams): Intent {
        val contractParams = input

        // Keep the params so that the listener and parseResult can reach the session.
        stateLazy.value.contractParams = contractParams

        val paymentData = contractParams.paymentData
        when (paymentData) {
            is PaymentData.PaymentUrlFlowData -> {
                listener?.openPaymentUrl(paymentData.paymentUrl)
            }
        }

        // This is null unless the session is a PaymentSessionImpl with a state; the failure is
        // reported, but the intent is still built with the null state.
        val paymentState =
            (stateLazy.value.contractParams?.paymentSession as? PaymentSessionImpl)?.paymentState
        if (paymentState == null) {
            listener?.reportRedirectionConfigFailure()
        }

        // The reset stops an instance from an earlier attempt being reused when the session has no
        // factory.
        sdk = null
        stateLazy.value.contractParams?.paymentSession?.let { session ->
            (session.dependencies() as SessionDependencies).sdkFactory()?.let { factory ->
                sdk = factory.create(context.applicationContext)
            }
        }

        val intent = CandidateFactory(
            10,
            context,
            paymentState
        ).resolveHostInfo(contractParams)

        listener?.handleResult(intent)
        return try {
            intent.zzw(context, contractParams)
        } catch (e: Exception) {
            // Fall back to another intent factory if building the intent fails.
            FallbackIntentFactory().createIntent(context, contractParams)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): YPayResult {
        // The instance is passed as a lambda, so the parser reads it only when it needs it.
        val result = parsePayResult(resultCode, intent) { sdk }
        listener?.onPayResult(result)

        // Clear the stored params once the result has been handled.
        stateLazy.value.contractParams = null
        return result
    }

    /// Pay listener
    private val listener: PaymentFlowController?
        get() = stateLazy.value.contractParams?.paymentSession
            ?.let { (it.dependencies() as SessionDependencies).flowController() }
}
