/*
 * Packs several callbacks into one Function1: a fixed caseIndex picks the body that invoke runs,
 * and five untyped capture slots are cast back to each case's own types. The two secondary
 * constructors set the slot order for cases 0 and 1. Case 0 fills a ConstraintSet and case 1
 * applies a chosen region to a phone field. Cases 4 and 8 handle StringState server answers, and
 * case 10 passes recognition results to DialogWorkFragment.
 */
package app.layouts

import android.view.animation.Animation
import app.billing.RecognitionTask
import app.fragments.dialogs.DialogWorkFragment
import app.billing.Region2
import app.billing.AppUtils
import app.billing.StringState
import app.evsator.CoursePlan
import app.evsator.LessonBookingRecord
import kotlin.jvm.internal.Ref
import java.util.Locale
import app.callbacks2.AppTypography
import constraints.ConstraintHelper
import app.evsator.Product
import app.evsator.PurchaseManager
import app.evsator.ResultCallback
import app.billing.CallbackInvoker
import kotlinx.serialization.json.JsonObject
import localization.Strings
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Several callbacks merged into one class; [caseIndex] selects which body [invoke] runs.
 */
class DispatchLambda(
    @JvmField val captureB: Any?,
    @JvmField val captureE: Any?,
    @JvmField val captureD: Any?,
    @JvmField val captureF: Any?,
    @JvmField val captureC: Any?,
    @JvmField val caseIndex: Int,
) : Function1<Any?, Any?> {


    /**
     * Parameter order differs from slot order: image goes to captureB, rank to captureE, gap to
     * captureD, overlay to captureF and label to captureC, which is exactly what case 0 reads
     * back.
     */
    constructor(
        image: CachedImageView,
        gap: LineContainerLayout,
        rank: CachedImageView,
        overlay: SpacerView2,
        label: StyledTextView,
    ) : this(image, rank, gap, overlay, label, 0)

    /**
     * Case 1 slots: flag in captureB, region in captureE, gap in captureD, input in captureF and
     * codeLabel in captureC.
     */
    constructor(
        region: Region2,
        flag: CachedImageView,
        codeLabel: StyledTextView,
        input: PhoneNumberInputLayout,
        gap: LineContainerLayout,
    ) : this(flag, region, gap, input, codeLabel, 1)

    override fun invoke(value: Any?): Any?
    {
        // Each case must read the slots in the layout its constructor filled them, or the casts
        // throw ClassCastException; an index with no case throws IllegalArgumentException.
        when (caseIndex)
        {
            0 -> {
                val image = captureB as CachedImageView
                val gap = captureD as LineContainerLayout
                val rank = captureE as CachedImageView
                val overlay = captureF as SpacerView2
                val label = captureC as StyledTextView
                (value as androidx.constraintlayout.widget.ConstraintSet).let {
                    val space = AppTypography.scaled(10)
                    // The image is placed against the gap and the rank against the image, each
                    // with the scaled margin negated.
                    it.connect(image.id, 7, gap.id, 6, -space)
                    it.constrainHeight(ConstraintHelper.constrainWidth(image, 118, ConstraintHelper.connectAndGetId(image, it, 3, 0, 3), it), AppTypography.scaled(111))
                    val medSpace = AppTypography.scaled(60)
                    it.connect(rank.id, 7, image.id, 6, -medSpace)
                    it.constrainHeight(ConstraintHelper.constrainWidth(rank, 110, ConstraintHelper.connectAndGetId(rank, it, 4, 0, 4), it), AppTypography.scaled(85))
                    val lrgSpace = AppTypography.scaled(30)
                    it.connect(gap.id, 6, overlay.id, 6, -lrgSpace)
                    it.connect(gap.id, 3, 0, 3, AppTypography.scaled(11))
                    // Bias 0.5 centers the label between the gap's start and end; the next lines
                    // put its top scaled 4 below the gap and its bottom scaled 10 above the
                    // parent.
                    it.center(label.id, gap.id, 6, 0, gap.id, 7, 0, 0.5f)
                    val smSpace = AppTypography.scaled(4)
                    it.connect(label.id, 3, gap.id, 4, smSpace)
                    it.connect(label.id, 4, 0, 4, AppTypography.scaled(10))
                }
                return Unit
            }
            1 -> {
                val region = captureE as Region2
                val flag = captureB as CachedImageView
                val codeLabel = captureC as StyledTextView
                val input = captureF as PhoneNumberInputLayout
                val gap = captureD as LineContainerLayout
                val selected = value as Region2
                val code = selected.regionCode
                // Copies the chosen fields into the captured region object instead of replacing
                // it, so every holder of that object sees the new values.
                region.regionCode = code
                region.regionDigitCode = selected.regionDigitCode
                region.regionName = selected.regionName
                // Locale.ROOT keeps lowercasing independent of the device language: code "DE"
                // gives "webp/flags/de.webp", and digit code "49" gives the label "+49".
                flag.setImagePath("webp/flags/${code.lowercase(Locale.ROOT)}.webp")
                codeLabel.text = "+" + region.regionDigitCode
                // Posting runs the padding update later on the input's message queue, after the
                // flag and label changes; then the optional listener fires.
                input.post(PaddingUpdater(input, gap, 1))
                input.regionSelectedCallback?.invoke()
                return Unit
            }
            // Only a successful response whose body is a JSON object with an integer orderId goes
            // on to the next request; every other outcome reports the localized order error to
            // onError.
            4 -> {
                val manager = captureB as PurchaseManager
                @Suppress("UNCHECKED_CAST")
                val onError = captureE as (Any?) -> Any?
                val product = captureD as Product
                val callback = captureF as androidx.compose.foundation.lazy.layout.zzal
                @Suppress("UNCHECKED_CAST")
                val onSuccess = captureC as (Any?) -> Any?
                val response = value as StringState
                if (response.value) {
                    val json = AppUtils.parseJsonObject(response.body) as? JsonObject
                    if (json != null) {
                        val orderIdElement = json["orderId"]
                        // An absent key, or a value that intOrNull can't read as an Int, such as
                        // "abc" or null, leaves orderId null.
                        val orderId: Int? = if (orderIdElement != null) {
                            orderIdElement.jsonPrimitive.intOrNull
                        } else {
                            null
                        }
                        if (orderId != null) {
                            val async = ResultCallback(onError, manager, product, orderId, callback, onSuccess, 2)
                            val error = CallbackInvoker(onError, 2)
                            val request = app.api.ApiClient(7)
                            val path = "/shop/orders/$orderId/payment-gateways"
                            // With orderId 42 this requests "/shop/orders/42/payment-gateways";
                            // ResultCallback carries the manager, product, id and both handlers
                            // into that answer, and CallbackInvoker routes failures to onError.
                            request.get(androidx.compose.foundation.lazy.layout.zzal(22, async, error), path)
                            return Unit
                        }
                    }
                }
                onError(Strings.localized("purchase_cloud_cant_create_order_error"))
                return Unit
            }
            // zzv 15's per-course "/courses/<slug>" answer (created there as `LayoutCallbacks(..., 8)`)
            8 -> {
                val done = captureB as Ref.IntRef
                @Suppress("UNCHECKED_CAST")
                val lessons = captureE as List<LessonBookingRecord>?
                val courseId = captureD as String
                @Suppress("UNCHECKED_CAST")
                val callback = captureF as ArrayList<CoursePlan>
                val onDone = captureC as app.callbacks3.ActionCallback
                val response = value as StringState
                // The counter advances before the success check, so every answer counts, whether
                // it succeeded or not, and onDone runs on both paths.
                done.element++
                if (response.value) {
                    val course = AppUtils.decodeFromJson(response.body, CoursePlan.serializer()) as CoursePlan?
                    if (course != null) {
                        // Every exercise whose title matches a booked lesson's title exactly, case
                        // included, gets that lesson; if several lessons share a title, the last
                        // one wins.
                        lessons?.forEach { lessonRecord ->
                            course
                                .progress
                                ?.units
                                ?.forEach { unit ->
                                    // Attach the booked lesson to the course unit it belongs to
                                    if (unit.name.equals(lessonRecord.unitName, false)) {
                                        unit.lessonWithMentorData = lessonRecord
                                    }
                                }
                        }
                        when {
                            // The "selected" course goes to the front only if the list already
                            // holds a course; otherwise it is appended in arrival order.
                            courseId == "selected" && callback.isNotEmpty() -> callback.add(0, course)
                            else -> callback.add(course)
                        }
                        onDone.invoke()
                        return Unit
                    }
                }
                onDone.invoke()
                return Unit
            }
            10 -> {
                // This case returns the fragment method's own result instead of Unit.
                return DialogWorkFragment.onRecognitionResult(captureB as DialogWorkFragment, captureE as RecognitionTask, captureD as LineContainerLayout, captureF as Animation, captureC as Ref.ObjectRef<*>, value as List<*>)
            }
            else -> throw IllegalArgumentException("caseIndex $caseIndex")
        }
    }
}

/*
 * Kind 8's names for a course's lessons (a reading: the tree holds no other "unit" of a course):
 * the progress block's "exercises", an exercise's "title", a booked lesson's "title" and an
 * exercise's booked lesson ("user_lesson"); a booked lesson goes to the exercise of the same title.
 */
@Suppress("UNCHECKED_CAST")
private val app.evsator.ScheduleBlock.units: List<app.evsator.CourseExercise>? get() = items as List<app.evsator.CourseExercise>?

private val app.evsator.CourseExercise.name: String get() = title

private val LessonBookingRecord.unitName: String get() = title

/**
 * Writes straight into the exercise's assignment, so case 8's match lands in the decoded
 * CoursePlan.
 */
private var app.evsator.CourseExercise.lessonWithMentorData: LessonBookingRecord?
    get() = assignment
    set(value) { assignment = value }
