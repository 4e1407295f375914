/*
 * Dispatches one call with a single argument to one of many actions chosen by caseIndex. Each case
 * casts the five capture fields to the types it expects. The two secondary constructors fix cases
 * 13 and 14 and place their arguments into capture slots in an order that does not follow their
 * parameter lists; the matching branches read them back from the same slots. Response cases take a
 * StringState whose value flag marks success and whose body holds JSON; they parse it, update
 * captured state and then call back. Case 11 returns a Boolean, case 12 an Observable, and the
 * remaining cases mostly Unit.
 */
package app.layouts

import android.graphics.Paint
import app.EvsaTor.DictionaryRepository
import app.evsator.BaseFeedLoader
import app.evsator.BookingRequest
import app.evsator.AuthManager
import app.evsator.CoursePlan
import app.evsator.DefaultTimestamp
import app.evsator.DictionaryPhrasesResponse
import app.evsator.ExperienceLevel
import app.evsator.HtmlTextItem
import app.evsator.LessonBookingRecord
import app.evsator.LessonBookingStartData
import app.evsator.OrderStepAction
import app.evsator.PhrasesCallback
import app.evsator.Product
import app.evsator.PurchaseManager
import app.evsator.ResultCallback
import app.evsator.SessionFeedLoader
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.CallbackInvoker
import app.billing.ImageCacheType
import app.billing.StringState
import app.dispatch.LambdaDispatcher2
import app.layouts.popups.CancelSubscriptionPopup
import app.layouts.popups.ConfirmRegistrationLessonPopup
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.network.responses.base.NetworkResponse
import io.reactivex.Observable
import kotlin.jvm.internal.Ref
import kotlin.math.floor
import kotlinx.serialization.json.JsonObject
import localization.Strings
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Branches of DispatchLambda that no app code creates (only kinds 0 and 1 are created: PromoBannerView, ActionClickListener3; kind 8, created by lazy.layout.zzv 15 under the name LayoutCallbacks, kind 4, created by PurchaseManager.purchase, and kind 10, created by DialogWorkFragment (its speech results), are back in DispatchLambda; kinds 2, 3 and the last copy Compose text-field internals); kept aside, not built: see README.
 */
private class DispatchLambdaLeftOut(
    @JvmField val captureB: Any?,
    @JvmField val captureE: Any?,
    @JvmField val captureD: Any?,
    @JvmField val captureF: Any?,
    @JvmField val captureC: Any?,
    @JvmField val caseIndex: Int,
) {

    /**
     * Stores the popup in captureB, the code field in captureE, the code ref in captureD, the
     * digits in captureF and the label in captureC; branch 14 reads these exact slots.
     */
    constructor(
        codeInput: ValidatedEditText,
        messageLabel: StyledTextView,
        popup: ConfirmRegistrationLessonPopup,
        codeRef: Ref.ObjectRef<*>,
        digits: List<*>,
    ) : this(popup, codeInput, codeRef, digits, messageLabel, 14)

    /**
     * Also reorders its arguments: the first box goes to captureE, the gap layout to captureD, the
     * second box to captureF and the label to captureC.
     */
    constructor(
        popup: CancelSubscriptionPopup,
        label: StyledTextView,
        firstBox: LabelBox,
        secondBox: LabelBox,
        gap: LineContainerLayout,
    ) : this(popup, firstBox, gap, secondBox, label, 13)


    /**
     * Any caseIndex not matched below, including 0, 1, 4, 8 and 10, runs the else branch and must
     * carry that branch's captures.
     */
    private fun leftOutKinds(value: Any?): Any?
    {
        when (caseIndex)
        {
            2 -> {
                val target = captureB as m3.zzt
                val m3zzb = captureE as e1.zzb
                val m3zzj = captureD as m3.zzj
                val layer = captureF as g1.zzbe
                @Suppress("UNCHECKED_CAST")
                val m3onInvalidateLayers = captureC as Function1<Any?, Unit>
                val node = value as e1.zzo
                // When zza_2 is null, zze, zzf and zzg on the node are set to null rather than
                // keeping their earlier values.
                val m3zzh: e1.zzk? = m3zzb.zza_2
                node.zzh_2 = target
                node.zzi = m3zzj
                node.zzc_2 = layer
                node.zzd = m3onInvalidateLayers
                node.zze = m3zzh?.zzal
                node.zzf = m3zzh?.zzam
                node.zzg = if (m3zzh != null) w2.zzm.zzh(m3zzh, x2.zzbk.zzs) as x2.zzcn else null
                return Unit
            }
            3 -> {
                val confirmed = captureB as Ref.IntRef
                @Suppress("UNCHECKED_CAST")
                val lessons = captureE as ArrayList<Any?>
                val data = captureD as BookingRequest
                val callback = captureF as OrderStepAction
                val rejected = captureC as Ref.IntRef
                // Every response raises exactly one of the two counters and then calls callback.
                // So confirmed plus rejected counts the responses seen, and only successful ones
                // add data to lessons.
                if ((value as StringState).value) {
                    confirmed.element++
                    lessons.add(data)
                    callback.invoke()
                } else {
                    rejected.element++
                    callback.invoke()
                }
                return Unit
            }
            5 -> {
                val holder = captureB as DefaultTimestamp
                val id = captureE as Int?
                val score = captureD as Int?
                val type = captureF as ExperienceLevel
                @Suppress("UNCHECKED_CAST")
                val callback = captureC as ((Any?) -> Any?)
                val list = value as List<*>
                // The start data is stored before callback receives the list.
                holder.bookingStartData = LessonBookingStartData(id, score, type)
                callback(list)
                return Unit
            }
            6 -> {
                val mgr = captureB as AuthManager
                val normalizedPhone = captureE as String
                @Suppress("UNCHECKED_CAST")
                val withToken = captureD as (() -> Unit)
                val rawPhone = captureF as String
                @Suppress("UNCHECKED_CAST")
                val onError = captureC as (() -> Unit)
                val response = value as StringState
                // The error path builds a LambdaDispatcher2 of kind 18 around rawPhone and onError
                // only when that path runs; withToken is passed on unchanged.
                mgr.handleAuthResponse(
                    false,
                    normalizedPhone,
                    response,
                    { LambdaDispatcher2(18, rawPhone, onError)() },
                    withToken,
                    false
                )
                return Unit
            }
            7 -> {
                val loader: BaseFeedLoader = captureB as SessionFeedLoader
                val st = captureE as String
                @Suppress("UNCHECKED_CAST")
                val cb = captureD as ((Any?) -> Any?)
                @Suppress("UNCHECKED_CAST")
                val error = captureF as (() -> Unit)
                val sessionId = captureC as String
                val response = value as StringState
                // error runs when the response failed or its body is not a JSON object. A parsed
                // object always ends in cb, with true only when the message field equals
                // "success".
                if (response.value) {
                    val json = AppUtils.parseJsonObject(response.body) as? JsonObject
                    if (json != null) {
                        val messageElement = json["message"]
                        val success = (if (messageElement != null) messageElement.jsonPrimitive.content else null) == "success"
                        if (success) {
                            // Every item scanned is cast to HtmlTextItem until one whose title
                            // equals sessionId is found.
                            val item = loader.items.firstOrNull {
                                (it as HtmlTextItem).title == sessionId
                            } as HtmlTextItem?
                            if (item != null) {
                                item.awaitingConfirmation = true
                                item.hiddenPrice = st
                                // Only the matched item is marked and reloaded; cb is still called
                                // with true when no item matches.
                                loader.launchLoad(listOf(item))
                            }
                        }
                        cb(success)
                        return Unit
                    }
                }
                error()
                return Unit
            }
            9 -> {
                val completed = captureB as Ref.BooleanRef
                @Suppress("UNCHECKED_CAST")
                val noUpdate = captureE as (() -> Unit)
                val manager = captureD as DictionaryRepository
                @Suppress("UNCHECKED_CAST")
                val onError = captureF as ((Any?) -> Any?)
                val cb = captureC as PhrasesCallback
                val response = value as StringState
                if (response.value) {
                    // On a decoded body, the body is cached under DICTIONARY_PHRASES and further
                    // work goes to the zzv task handed to saveStringAsync. The branch then returns
                    // before the completed check.
                    val phrases = AppUtils.decodeFromJson(response.body, DictionaryPhrasesResponse.serializer()) as DictionaryPhrasesResponse?
                    if (phrases != null) {
                        val task = androidx.compose.foundation.lazy.layout.zzv(manager, phrases, onError, cb, 18)
                        CacheManager.saveStringAsync(response.body, "", ImageCacheType.DICTIONARY_PHRASES, task)
                        return Unit
                    }
                }
                // noUpdate runs only for a failed or undecodable response, and only while
                // completed is still false.
                if (!completed.element) {
                    noUpdate()
                }
                return Unit
            }
            11 -> {
                val dt = value as Float
                val engine = captureB as m0.zzaq
                @Suppress("UNCHECKED_CAST")
                val state = captureE as Ref.ObjectRef<m0.zzal>
                val velocity = captureD as Ref.FloatRef
                val config = captureF as m0.zzbr
                val hasTarget = captureC as Ref.BooleanRef
                // The refs are written only when zzd yields a step; the returned Boolean tells
                // whether one was taken.
                val step = m0.zzaq.zzd(engine.zze)
                if (step != null) {
                    engine.zze(step)
                    val next = state.element.zza(step)
                    state.element = next
                    // velocity is written before hasTarget is computed, so hasTarget uses the new
                    // velocity less dt.
                    velocity.element = config.zzg(config.zze(next.zza))
                    hasTarget.element = !m0.zzak.zza(velocity.element - dt)
                }
                return step != null
            }
            12 -> {
                // The five string captures go to startRoutingBot in field declaration order, B, E,
                // D, F, C.
                val observable: Observable<NetworkResponse> = CarrotSdkAccess.getService()
                    .carrotLib
                    .startRoutingBot(
                        captureB as String,
                        captureE as String,
                        captureD as String,
                        captureF as String,
                        captureC as String
                    )
                    .take(1L)
                    .subscribeOn(ur.zze.zzc)
                val errorMapper = p0.zzaq(20)
                // onErrorReturn turns an error into an item built from errorMapper, so the map
                // below sees failures as ordinary items.
                val withFallback: Observable<NetworkResponse> = observable.onErrorReturn(pu.zzf(16, errorMapper))
                val resultMapper = p0.zzaq(18)
                return withFallback.map(pu.zzf(12, resultMapper))
            }

            13 -> {
                // Passes the captures in the callee's parameter order, undoing the slot order set
                // by the second constructor.
                return CancelSubscriptionPopup.onCancelSucceeded(
                    captureB as CancelSubscriptionPopup,
                    captureC as StyledTextView,
                    captureE as LabelBox,
                    captureF as LabelBox,
                    captureD as LineContainerLayout,
                    value as List<*>
                )
            }
            14 -> {
                // Reverses the first constructor's slot order in the same way, with the string
                // argument passed last.
                return ConfirmRegistrationLessonPopup.onCheckCodeFailed(
                    captureB as ConfirmRegistrationLessonPopup,
                    captureC as StyledTextView,
                    captureE as ValidatedEditText,
                    captureD as Ref.ObjectRef<*>,
                    captureF as List<*>,
                    value as String
                )
            }

            else -> {
                // Draws the text cursor as a vertical line snapped to the pixel grid
                val cursorBrushState = captureB as e1.zzh
                val offsetMapping = captureE as m3.zzn
                val textValue = captureD as m3.zzt
                val layoutState = captureF as v0.zzao
                val cursorBrush = captureC as e2.zzaq
                val scope = value as w2.zzai

                scope.zzb()
                val drawScope: g2.zzb = scope.zza_2
                val strokeMultiplier = (cursorBrushState.zzc as androidx.compose.runtime.MutableFloatState).floatValue
                // A multiplier of 0 draws nothing, and the branch returns Unit.
                if (strokeMultiplier != 0f) {
                    val selection = textValue.zzb
                    h3.zzaj.zzc
                    // Takes the upper 32 bits of the packed long selection as the offset passed to
                    // zzb.
                    val offset = offsetMapping.zzb((selection shr 32).toInt())
                    val layout = layoutState.zzd()
                    // Without a layout, the rectangle is all zeros, so the clamps below put the
                    // line at halfStroke.
                    val strokeRect = if (layout != null) {
                        layout.zza.zzc(offset)
                    } else {
                        androidx.compose.ui.geometry.Rect(0f, 0f, 0f, 0f)
                    }

                    // The width is floored and then raised to at least 1; for example, 0.6 becomes
                    // 1 and 2.7 becomes 2.
                    var strokeWidth = floor(scope.zzbc(v0.zzay.zza).toDouble()).toFloat()
                    if (strokeWidth < 1f) {
                        strokeWidth = 1f
                    }

                    val halfStroke = strokeWidth / 2

                    // left is the rectangle's left plus half a stroke. It is then clamped between
                    // halfStroke and the float in the upper 32 bits of zzg() less halfStroke. The
                    // lower bound is applied last, so it wins when the space is narrower than one
                    // stroke.
                    var left = strokeRect.zza + halfStroke
                    val leftLimit = Float.fromBits(
                        (drawScope.zzg() shr 32).toInt()
                    ) - halfStroke

                    if (left > leftLimit) {
                        left = leftLimit
                    }

                    if (left < halfStroke) {
                        left = halfStroke
                    }

                    // Odd widths centre on a half pixel and even widths on a whole one. For
                    // example, width 1 with left 3.7 gives 3.5, and width 2 with left 3.7 gives
                    // 4.0.
                    if (strokeWidth.toInt() % 2 == 1) {
                        left = floor(left.toDouble()).toFloat() + 0.5f
                    } else {
                        left = Math.rint(left.toDouble()).toFloat()
                    }

                    // Packs two floats into one long, x in the high 32 bits and y in the low 32.
                    // Both ends share the same x, so the line is vertical, running from the
                    // rectangle's zzb to its zzd.
                    val topLeft = (left.toRawBits().toLong() shl 32) or
                            (strokeRect.zzb.toRawBits().toLong() and 0xFFFFFFFFL)

                    val bottomRight = (left.toRawBits().toLong() shl 32) or
                            (strokeRect.zzd.toRawBits().toLong() and 0xFFFFFFFFL)

                    val canvas = drawScope.zza.zzc
                    var brush = drawScope.zzd
                    // The brush is created once and stored back into drawScope.zzd, so later draws
                    // reuse it.
                    if (brush == null) {
                        brush = e2.zzak.zzi()
                        brush.zzq(1)
                        drawScope.zzd = brush
                    }

                    val nativePaint = brush.zzb_2 as Paint

                    cursorBrush.zzj(strokeMultiplier, drawScope.zzg(), brush)

                    // Each setting from here on is written only when it differs, so a reused brush
                    // is changed only where needed.
                    if (brush.zzd != null) {
                        brush.zzj(null)
                    }

                    if (brush.zza_2 != 3) {
                        brush.zzh(3)
                    }

                    if (nativePaint.strokeWidth != strokeWidth) {
                        brush.zzp(strokeWidth)
                    }

                    if (nativePaint.strokeMiter != 4f) {
                        nativePaint.strokeMiter = 4f
                    }

                    if (brush.zze() != 0) {
                        brush.zzn(0)
                    }

                    if (brush.zzf() != 0) {
                        brush.zzo(0)
                    }

                    if (brush.zze != null) {
                        brush.zzl(null)
                    }

                    if (!nativePaint.isFilterBitmap) {
                        brush.zzk(1)
                    }

                    // Draws after every brush setting above has been applied, so the line uses the
                    // width computed here.
                    canvas.zzc(topLeft, bottomRight, brush)
                }
                return Unit
            }
        }
        return Unit
    }
}
