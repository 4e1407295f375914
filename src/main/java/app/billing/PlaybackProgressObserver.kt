/*
 * Packs four untyped arguments and a case number into one no-argument function, so different kinds
 * of deferred work can be passed around as a Function0. invoke casts first through fourth to the
 * types its case expects. It then finishes a Play purchase, starts a payment, loads a dictionary
 * exam, or syncs a playback seek bar. The secondary constructor builds the payment case. Wrong
 * argument types for a case throw ClassCastException when invoke runs, not when the object is
 * built.
 */
package app.billing

import android.widget.SeekBar
import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import app.evsator.DesktopPaymentMethodWithMerchantConfig
import app.evsator.DictionaryCollectionPreview
import app.evsator.PurchaseManager
import app.evsator.PurchaseType
import app.layouts.StyledTextView
import app.layouts.popups.PlayerPlaybackPopup
import app.ui.util.AbstractDecoder
import callbacks.AsyncCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive

class PlaybackProgressObserver(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseIndex: Int
) : Function0<Any?> {
    // Kinds 0 and 2 are created; 1 and 4 stand in PlaybackProgressObserverLeftOut.kt.

    // The purchase manager argument is not stored; only the payment arguments are kept.
    constructor(
        purchaseManager: PurchaseManager,
        amount: Int?,
        paymentMethod: DesktopPaymentMethodWithMerchantConfig,
        onError: androidx.compose.foundation.lazy.layout.zzal,
        callback: Function1<*, *>
    ) : this(amount, paymentMethod, onError, callback, 2)

    /**
     * Any caseIndex other than 0, 2 or 3 falls to the else branch, which reads the slots as
     * seek-bar playback arguments.
     */
    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> {
                val purchaseToken = first as String
                val billingManager = second as BillingManager
                val it = third as Purchase
                val purchaseType = fourth as PurchaseType

                val purchaseManager = PurchaseManager.instance
                // The order is dropped from the saved unfinished list before the connection check.
                // It is removed even when Play is disconnected and no consume or acknowledge is
                // sent.
                purchaseManager.unfinishedOrders.removeAll(
                    StringMatcher(purchaseToken, 4)
                )
                purchaseManager.saveUnfinishedOrders()

                val client = billingManager.billingClient
                if (billingManager.connected) {
                    // Consumables are consumed whatever their state. Other purchases are
                    // acknowledged only when PURCHASED and not yet acknowledged, so a PENDING
                    // purchase is left alone and a repeat call sends nothing.
                    if (purchaseType == PurchaseType.CONSUMABLE) {
                        val params = ConsumeParams.newBuilder()
                            .setPurchaseToken(it.getPurchaseToken())
                            .build()
                        client.consumeAsync(
                            params,
                            AsyncCallback(15)
                        )
                    } else if (it.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (it.isAcknowledged()) Unit else {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(it.getPurchaseToken())
                                .build()
                            client.acknowledgePurchase(
                                params,
                                AsyncCallback(16)
                            )
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val amount = first as Int?
                val paymentMethod = second as DesktopPaymentMethodWithMerchantConfig
                val onError = third as androidx.compose.foundation.lazy.layout.zzal
                val callback = fourth as Function1<Any?, Unit>

                // amount may be null and is passed on unchanged along with the payment method's
                // config.
                PurchaseManager.payWithYandexPay(amount, paymentMethod.config, onError, callback)
                return Unit
            }
            3 -> {
                val repository = first as DictionaryRepository
                val preview = second as DictionaryCollectionPreview
                val action = third as Function0<*>
                val callback = fourth as Function1<*, *>
                val loadTask = androidx.compose.runtime.zzp(preview, callback, action, 16)
                // With an exam id the load runs at once. Otherwise the body
                // {"ids":[inDictionaryId]} is first sent to /words/exams, and loadTask goes to the
                // response handler instead.
                if (preview.hasExamId()) {
                    loadTask.invoke()
                } else {
                    val map = mapOf(
                        Pair(
                            "ids",
                            JsonArray(
                                AbstractDecoder.singletonListOf(JsonPrimitive(preview.inDictionaryId))
                            )
                        )
                    )
                    val body = JsonObject(map)
                    val apiClient = ApiClient(7)
                    val json = JsonProvider.json
                    apiClient.putJsonDefault(
                        "/words/exams",
                        json.encodeToString(JsonObject.Companion.serializer() as KSerializer<Any?>, body),
                        androidx.compose.foundation.lazy.layout.zzv(preview, loadTask, repository, action, 20)
                    )
                }
                return Unit
            }
            else -> {
                val progressRef = first as kotlin.jvm.internal.Ref.BooleanRef
                val seekBar = second as SeekBar
                val textView = third as StyledTextView
                val popup = fourth as PlayerPlaybackPopup

                // Unlike the other cases, this one returns the result of syncProgress instead of
                // Unit.
                return PlayerPlaybackPopup.syncProgress(progressRef, seekBar, textView, popup)
            }
        }
    }
}
