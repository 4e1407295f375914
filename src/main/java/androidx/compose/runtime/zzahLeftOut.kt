// Branches of zzah that no app code creates (library copies / lambdas nothing makes); kept aside, not built: see README.
// zzah is created with kinds 3 (app/EvsaTor/DeferredAction.java), 2 (by kind 3), 4 (WordTrainingSettingsPopup) and 5
// (ContinuationDispatcher); kind 0 (Compose derived-state read observer), 1 (Yandex Pay order flow), 6 (Compose
// RowColumn placement copy) and the else branch (Material indicator placement copy) are made nowhere.
package androidx.compose.runtime

import kotlinx.coroutines.launch
import com.yandex.pay.PaymentData
import com.yandex.pay.PaymentSessionKey
import com.yandex.pay.base.api.MerchantData
import com.yandex.pay.base.api.MerchantId
import com.yandex.pay.base.api.MerchantName
import com.yandex.pay.base.api.MerchantUrl
import com.yandex.pay.data.config.BoltConfig
import app.billing.AppActions as AppState
import app.billing.YandexPayHolder
import app.evsator.CloudOrderResponse
import app.evsator.PendingPayment
import ts.Localization
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * kind selects the branch, and arg2 is the only int slot. leftOutKinds takes one argument, p1,
 * reads the other three slots as the types its branch needs, and returns Unit in every branch.
 */
private class zzahLeftOut(@JvmField val kind: Int, @JvmField val arg1: Any?, @JvmField val arg2: Int, @JvmField val arg3: Any?, @JvmField val arg4: Any?) {
    fun leftOutKinds(p1: Any?): Any? {
        when (kind) {

            0 -> {
                val state = arg1 as zzaj
                val derivedRecord = arg3 as t1.zzd
                val derivedTracker = arg4 as f0.zzad
                val nestedDepth = arg2
                // If a calculation reads the very state it belongs to, this throws before anything
                // is recorded. A derived value is never tracked as its own dependency.
                if (p1 === state) {
                    error("A derived state calculation cannot read itself")
                }
                if (p1 is v1.zzw) {
                    val currentRecord = derivedRecord.zza
                    // The limit is the record's zza minus the nesting depth held in arg2. For
                    // example, zza 3 and depth 1 give a limit of 2.
                    val limit = currentRecord - nestedDepth
                    val index = derivedTracker.zzd(p1)
                    // A read that is not yet tracked gives Int.MAX_VALUE, so minOf keeps the
                    // limit. An already tracked read keeps the smaller of its stored value and the
                    // limit, so a stored value never grows. With limit 2, a stored 1 stays 1, and
                    // a new read is stored as 2.
                    val max = if (index >= 0) derivedTracker.zzc[index] else Int.MAX_VALUE
                    val minimum = minOf(limit, max)
                    derivedTracker.zzh(minimum, p1)
                }
                return Unit
            }

            1 -> {
                val settle = arg1 as androidx.compose.foundation.lazy.layout.zzal
                val needed = arg2
                val revert = arg3 as Function1<String, Unit>
                val configured = arg4 as JsonElement?
                val response = p1 as ApiResponse
                if (response.value) {
                    val data = JsonParser.decodeFromJson(response.body, CloudOrderResponse.serializer())
                    if (data != null) {
                        if (data.order?.status == "paid" && data.order?.error == null) {
                            // A paid order without an error settles with arg2 as a string, and
                            // revert is not called.
                            settle.invoke(needed.toString())
                        } else if (data.order?.status == "pending" && data.order?.error == null && data.order?.payment != null) {
                            val paymentToken = data.order?.payment?.url.toString()
                            val agreement =
                                PendingPayment(needed.toString(), paymentToken, settle, revert)
                            val jsonObj = configured as? JsonObject
                            val entityId: String? =
                                jsonObj?.get("merchant_id")?.let { elem -> elem.jsonPrimitive.contentOrNull }
                            val merchantName: String? =
                                jsonObj?.get("name")?.let { elem -> elem.jsonPrimitive.contentOrNull }
                            val merchantUrl: String? =
                                jsonObj?.get("url")?.let { elem -> elem.jsonPrimitive.contentOrNull }
                            val entity = entityId
                            // All three merchant values must be non-null and non-empty. If any is
                            // missing or empty, revert is called with an empty string.
                            if (entity != null && entity.isNotEmpty() && merchantName != null && merchantName.isNotEmpty() && merchantUrl != null && merchantUrl.isNotEmpty()) {
                                // If there is no current activity, this branch does nothing more:
                                // neither settle nor revert is called.
                                AppState.activity?.let { activity ->
                                    val env = ml.zzo.PROD
                                    val partner = ml.zzo.PROD
                                    val host = ml.zzn.zza_2
                                    val appCtx = activity.applicationContext
                                    val sessionKey: PaymentSessionKey = ml.zzn.zzc
                                    val component = kn.zzd.zza
                                    val crashReporter =
                                        (component.zza(appCtx).zzd as fo.zzd).get() as ql.zzb
                                    // Installs the SDK's uncaught exception handler only once.
                                    synchronized(crashReporter) {
                                        // The lock and the zzb flag limit the handler installation
                                        // to once per reporter instance. If the current default
                                        // handler is already a ql.zza, it is not wrapped again,
                                        // but the flag is still set.
                                        if (!crashReporter.zzb) {
                                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                                            if (previousHandler !is ql.zza) {
                                                val reporter = crashReporter.zza
                                                // The new default handler wraps the previous one,
                                                // which may be null, together with the reporter.
                                                // Exceptions therefore still reach whatever handler
                                                // was installed before.
                                                Thread.setDefaultUncaughtExceptionHandler(
                                                    ql.zza(previousHandler, reporter)
                                                )
                                            }
                                            crashReporter.zzb = true
                                        }
                                    }
                                    val payFactory = component.zza(appCtx).zzb()
                                    val entityType = MerchantId(entity)
                                    val displayName = MerchantName(merchantName)
                                    val configData = MerchantUrl(merchantUrl)
                                    val merchData = MerchantData(entityType, displayName, configData)
                                    val envConfig = fm.zza.PROD
                                    val gateway = BoltConfig(merchData, envConfig)
                                    val f6Session = payFactory.zza(sessionKey, gateway, null)
                                    // The pending payment is stored before the host is checked. It
                                    // is therefore in place even when no host is registered and no
                                    // flow is started.
                                    YandexPayHolder.store = agreement
                                    val hostActivity = YandexPayHolder.service
                                    // With no registered service host, the session and the stored
                                    // payment are prepared, but nothing is launched and no
                                    // callback runs.
                                    if (hostActivity != null) {
                                        val startData =
                                            PaymentData.PaymentUrlFlowData(paymentToken, null)
                                        val intentResult =
                                            ml.zzp(f6Session, startData)
                                        val uF6Session =
                                            f6Session as? ml.zzh
                                        // If casting the session to ml.zzh gives a non-null zza(),
                                        // the intent result goes straight to the host's zzd_2.
                                        // Otherwise zzca runs on the host's lifecycle scope on the
                                        // IO dispatcher, so it is cancelled along with that
                                        // lifecycle.
                                        if (uF6Session?.zza() != null) {
                                            (hostActivity.zzd_2 as u.zzc).zza(intentResult)
                                        } else {
                                            val lifecycle =
                                                hostActivity.zzc_2 as androidx.lifecycle.LifecycleCoroutineScope
                                            val dispatcher = kotlinx.coroutines.Dispatchers.Default
                                            val payload =
                                                zzca(uF6Session, hostActivity, intentResult, null, 24)
                                            lifecycle.launch(kotlinx.coroutines.Dispatchers.IO, block = payload as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                                        }
                                    }
                                }
                            } else {
                                revert("")
                            }
                        } else {
                            // This covers orders that are neither paid nor pending-with-payment,
                            // and orders that carry an error. The server's error message is
                            // preferred, and a localized fallback is used only when there is no
                            // error object.
                            if (data.order?.error != null) {
                                val errorText = data.order?.error?.message.toString()
                                revert(errorText)
                            } else {
                                val fallback = Localization.string("purchase_cloud_order_process_error")
                                revert(fallback)
                            }
                        }
                    } else {
                        // A successful response whose body does not parse into a
                        // CloudOrderResponse reverts with the localized fallback.
                        val fallback = Localization.string("purchase_cloud_order_process_error")
                        revert(fallback)
                    }
                } else {
                    // An unsuccessful response reverts with the same fallback, without reading the
                    // body.
                    val fallback = Localization.string("purchase_cloud_order_process_error")
                    revert(fallback)
                }
                return Unit
            }

            6 -> {
                val heldPlaceables = arg1 as Array<u2.zzay>
                val layoutInfo = arg3 as p0.zzaz
                val extraWidth = arg2
                val crossSizes = arg4 as IntArray
                val scope = p1 as u2.zzax
                var accumulator = 0
                // Placeables are placed in array order. The post-incremented accumulator indexes
                // crossSizes in step with them, so crossSizes needs at least as many entries as
                // heldPlaceables.
                for (element in heldPlaceables) {
                    val currentSum = accumulator++
                    val candidate = element
                    val parentData =
                        (candidate.zzy() as? p0.zzax)?.zzc
                    // If the placeable's parent data carries an aligner, that aligner computes the
                    // offset over the leftover space with left-to-right direction. Otherwise
                    // layoutInfo.zzb_2 computes it over the range 0 to the leftover space. For
                    // example, extraWidth 100 and candidate.zzb_2 40 leave 60.
                    val alignmentOffset = if (parentData != null) {
                        val alignerResult =
                            parentData.zza(extraWidth - candidate.zzb_2, u3.zzm.Ltr)
                        alignerResult
                    } else {
                        val mainRangeResult = layoutInfo.zzb_2.zza(0, extraWidth - candidate.zzb_2)
                        mainRangeResult
                    }
                    u2.zzax.zzf(scope, candidate, crossSizes[currentSum], alignmentOffset)
                }
                return Unit
            }

            else -> {
                val config = arg1 as v0.zzaf
                val blockSize = arg2
                val dotsHeight = arg3 as u2.zzaq
                val trackBox = arg4 as u2.zzay
                val host = p1 as u2.zzax
                val theme = config.zzb
                val indicatorSize = config.zza_2
                val dotShape = config.zzc
                // The indicator state comes from config.zzd each time this runs, so every
                // placement uses the current value. A null state passes null on to zzk.
                val indicatorState = config.zzd.invoke() as v0.zzbk?
                val offset = v0.zzal.zzk(
                    host,
                    theme,
                    dotShape,
                    indicatorState?.zza,
                    dotsHeight.getLayoutDirection() == u3.zzm.Rtl,
                    trackBox.zza_2,
                )
                // zzb receives the horizontal orientation, the offset just computed, arg2 and the
                // track box's zza_2. The value read back through zza() on the next line comes
                // after this call.
                indicatorSize.zzb(m0.zzas.Horizontal, offset, blockSize, trackBox.zza_2)
                // The negated zza() value is rounded with Math.round, which rounds halves upward.
                // For example, -2.6 becomes -3 and -2.5 becomes -2.
                val top = -indicatorSize.zza()
                val locator = Math.round(top)
                val homeDepth = 0
                // The track box is placed with the rounded value and a fixed 0.
                u2.zzax.zzi(host, trackBox, locator, homeDepth)
            }
        }
        return Unit
    }
}
