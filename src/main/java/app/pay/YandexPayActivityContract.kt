/*
 * Builds the Intent that launches the pay activity. The Intent from params receives extras that
 * the session's state provider makes from the payment data and scopes. It then gets the client
 * models version, theme and locale overrides, and an activity options bundle that carries a splash
 * screen style. zzaf returns a NativeRedirect built from the config in params.
 */
package app.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.pay.core.PaymentSessionImpl
import app.pay.core.YPayConstants
import app.pay.core.YPayContractParams
import com.google.android.gms.internal.measurement.zzeq
import pay.NativeRedirect
import localization.Strings

internal class YandexPayActivityContract(
    private val params: ContractArgs,
    private val scopes: Set<String>,
) : zzeq() {

    override fun zzw(context: Context, input: YPayContractParams): Intent {
        // Both casts throw if the session is not a PaymentSessionImpl or its state provider yields
        // something other than an ExtrasProvider.
        val yandexPayExtrasProvider = (input.paymentSession as PaymentSessionImpl)
            .dependencies
            .stateProvider
            .get() as ExtrasProvider

        // apply changes and returns the Intent that params.intent yields, not a copy, and a later
        // putExtra with the same key overwrites the earlier value.
        return params.intent.apply {
            putExtras(
                yandexPayExtrasProvider.createExtras(
                    state = input.paymentData,
                    scopes = scopes,
                ),
            )
            putExtra(EXTRA_CLIENT_MODELS_VERSION, CLIENT_MODELS_VERSION)
            // The theme_overlay extra gets DEFAULT_MODE's name, and locale_overlay gets
            // DEFAULT_ORIGIN's name.
            putExtra(EXTRA_THEME_OVERRIDE, YPayConstants.DEFAULT_MODE.name)
            putExtra(EXTRA_LOCALE_OVERRIDE, YPayConstants.DEFAULT_ORIGIN.name)
            // The splash style goes inside a nested Bundle stored under the activity options key,
            // not directly on the Intent.
            val splashBundle = Bundle().apply {
                putInt(EXTRA_SPLASH_SCREEN_STYLE, SPLASH_SCREEN_STYLE_NONE)
            }
            putExtra(
                EXTRA_ACTIVITY_OPTIONS_BUNDLE,
                splashBundle,
            )
        }
    }

    override fun zzaf(): Strings {
        return NativeRedirect(params.config)
    }

    private companion object {
        private const val EXTRA_CLIENT_MODELS_VERSION = "client_models_version"
        private const val CLIENT_MODELS_VERSION = "1.0.0"
        private const val EXTRA_THEME_OVERRIDE = "theme_overlay"
        private const val EXTRA_LOCALE_OVERRIDE = "locale_overlay"
        private const val EXTRA_ACTIVITY_OPTIONS_BUNDLE = "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE"
        private const val EXTRA_SPLASH_SCREEN_STYLE = "android.activity.splashScreenStyle"
        private const val SPLASH_SCREEN_STYLE_NONE = 1
    }
}
