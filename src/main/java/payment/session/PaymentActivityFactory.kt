/*
 * Provides one of two values for the custom-tab payment activity, chosen by variant. Variant 0
 * maps the "env_key" intent extra to an Environment. Any other variant reads three parcelable
 * extras, creates a payment session through the app component and gets a PaymentViewModel from the
 * activity's view-model store.
 */
package payment.session

import androidx.lifecycle.ViewModelProvider
import com.yandex.pay.InternalSessionDependencies
import com.yandex.pay.PaymentSessionKey
import com.yandex.pay.base.core.models.config.BaseConfig
import com.yandex.pay.internal.strategy.chrome.presentation.ChromeTabPaymentActivity
import di.AppComponent
import env.Environment
import viewmodel.ViewModelFactory

/**
 * Variant 0 resolves the environment from the intent, any other variant creates the view model
 * or returns null when that fails.
 */
internal class PaymentActivityFactory(
    private val activity: ChromeTabPaymentActivity,
    private val variant: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        if (variant == 0) {
            // A missing or unrecognised env_key, null included, falls back to DEV.
            return when (activity.intent.getStringExtra("env_key")) {
                "PROD" -> Environment.PROD
                "SANDBOX" -> Environment.SANDBOX
                else -> Environment.DEV
            }
        }
        // Any exception, including the missing-extra errors below, is swallowed and the result is
        // null, so callers must handle a null view model.
        return runCatching {
            with(activity) {
                val sessionFactory = AppComponent.get(this).sessionComponentFactory()

                val paymentSessionKey: PaymentSessionKey =
                    intent.getParcelableExtra("session_key_extra_key")
                        ?: throw IllegalStateException("no data provided")

                val config: BaseConfig =
                    intent.getParcelableExtra("config_extra_key")
                        ?: throw IllegalStateException("no data provided")

                val dependencies: InternalSessionDependencies =
                    intent.getParcelableExtra("bolt_internal_dependencies_extra_key")
                        ?: throw IllegalStateException("no data provided")

                val viewModelFactory = sessionFactory.create(
                    paymentSessionKey,
                    config,
                    dependencies,
                ).chromeTabViewModelFactory

                // If the store already holds a PaymentViewModel it is returned as is, so the
                // session's view-model factory runs only when none exists yet; the saved-state
                // handle is passed on to it.
                ViewModelProvider(
                    viewModelStore,
                    ViewModelFactory(this, intent.extras) { savedStateHandle ->
                        viewModelFactory.create(savedStateHandle)
                    },
                    defaultViewModelCreationExtras,
                )[PaymentViewModel::class]
            }
        }.getOrNull()
    }
}
