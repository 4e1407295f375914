/*
 * Reads a referrer query string from an incoming broadcast and passes it to
 * AppUtils.parseQueryString. It then stores each of five recognised UTM parameters through
 * FeatureFlags.saveUtmParam, always under a fixed lower-case key.
 */
package io.jaldafen.android.core.utm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.billing.AppUtils
import io.jaldafen.android.core.util.Log
import java.util.Locale
import flags.FeatureFlags

class InstallReferrerReceiver : BroadcastReceiver() {

    private val tag = "REFERRER"

    override fun onReceive(context: Context?, intent: Intent) {
        Log.d(tag, "has referrers: " + intent.hasExtra("referrer"))

        val referrerString = intent.getStringExtra("referrer")

        // When the broadcast has no referrer extra, nothing is parsed or saved.
        if (referrerString != null) {
            val referrerParams = AppUtils.parseQueryString(referrerString)

            for (param in referrerParams.keys) {
                // Keys are matched without regard to case, using Locale.ROOT so that the device
                // locale cannot change the result; UTM_Source is saved as utm_source, and keys
                // other than the five below are skipped.
                when (param.lowercase(Locale.ROOT)) {

                    "utm_source" -> {
                        // The value is looked up with the key exactly as received (param), not
                        // with the lower-cased form, so it still matches the map entry.
                        FeatureFlags.saveUtmParam(context, "utm_source", referrerParams[param])
                    }

                    "utm_medium" -> {
                        FeatureFlags.saveUtmParam(context, "utm_medium", referrerParams[param])
                    }

                    "utm_campaign" -> {
                        FeatureFlags.saveUtmParam(context, "utm_campaign", referrerParams[param])
                    }

                    "utm_term" -> {
                        FeatureFlags.saveUtmParam(context, "utm_term", referrerParams[param])
                    }

                    "utm_content" -> {
                        FeatureFlags.saveUtmParam(context, "utm_content", referrerParams[param])
                    }
                }
            }
        }
    }
}
