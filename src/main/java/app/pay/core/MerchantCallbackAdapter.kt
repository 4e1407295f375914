/*
 * Receives a YPayResult as a zza and passes MerchantCallback a lambda that forwards the result to
 * callback.onResult.
 */
package app.pay.core

import com.yandex.pay.YPayResult
import com.yandex.pay.core.analytics.api.crashmetrica.MerchantCallback
import settings.SettingsService
import u.zza

class MerchantCallbackAdapter(val callback: SettingsService) : zza<YPayResult> {
    override fun onActivityResult(result: YPayResult) {
        MerchantCallback { callback.onResult(result) }
    }
}
