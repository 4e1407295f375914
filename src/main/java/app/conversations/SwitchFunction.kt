/*
 * Dispatches one callable to 29 numbered behaviours plus a fallback, chosen by caseIndex. The
 * behaviours span list fragments, popups, gesture handling, layout placement, link styling and
 * reactive pipelines. Each branch casts firstCapture, secondCapture and the invoke argument to the
 * types it expects, so the creator must pair an index with matching captures. A mismatch fails
 * with ClassCastException only when invoke runs, not at construction. Most branches either return
 * Unit after side effects or forward to a static helper and return its result.
 */
package app.conversations

import android.graphics.Matrix

import androidx.compose.foundation.lazy.layout.zzan
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

import app.fragments.BaseFragment
import app.fragments.courses.teacher.answers.AnswerTopContentKt
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.plan.PlanTasksLayout
import app.fragments.words.DictionaryListFragment
import app.fragments.words.collections.CollectionsListFragment
import app.layouts.popups.AssociationPopup
import app.layouts.popups.ConfirmRegistrationLessonPopup
import app.layouts.popups.DialogSelectPhrasePopup
import app.layouts.CheckBoxView
import app.layouts.SessionState
import app.layouts.LabelBox

import app.evsator.Exercise
import evsator.CollectionListOption
import evsator.CollectionOption
import evsator.DictionaryOption
import evsator.LessonRegistration

import banks.BankItem
import app.billing.ConversationLambda
import app.zaldara.ErrorActionWrapper
import chat.ConversationHolder
import chatmodels.UserContext
import serialization2.FunctionDispatcher
import editing.EditorValue
import geometry.PackedOffsets
import gestures.DragEventSink
import gestures.DragNode
import gestures.GestureInteraction
import gestures.PointerDelta
import gestures.ScrollAccumulator
import gestures.ScrollAxis
import holders.InstanceHolder
import interaction.InteractionState
import layers.LayerScope
import layers.PathHolder
import layout.PlaceableItem
import layout.PlacingScope
import lazylayout.LazyItemProvider
import offsets.FixedOffsetNode
import offsets.MergedFunction
import offsets.OffsetLambdaNode
import offsets.OffsetNode
import richtext.InlineContent
import richtext.InlinePolicy
import richtext.LinkScope
import richtext.LinkStateHolder
import richtext.PathShape
import richtext.TextTransformScope
import app.zaldara.ErrorActionWrapper as FunctionAdapter
import snapshots.StateList
import styledtext.AnnotatedRange
import styledtext.LayoutResult
import styledtext.LinkItem
import styledtext.MutableRange
import styledtext.StyledTextBuilder
import styledtext.TextStyleSpan
import textfunctions.RangeMapper
import triggers.TriggerHandler
import kotlin.Pair as ValuePair
import units.PackedIntOffset

import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.domain.use_cases.conversations.messages.cqd
import io.jaldafen.android.domain.use_cases.conversations.messages.cqf
import io.jaldafen.android.domain.use_cases.conversations.messages.cqo
import io.jaldafen.android.lib.network.responses.messages.MessageData
import io.reactivex.Flowable
import io.reactivex.Observable

import ru.cloudpayments.sdk.api.models.CloudPaymentsGetMirPayCryptogramResponse
import ru.cloudpayments.sdk.ui.dialogs.PaymentSBPFragment
import ru.cloudpayments.sdk.viewmodel.PaymentMirPayViewModel

import java.io.File
import java.util.ArrayList

import kotlin.Unit
import kotlin.jvm.internal.Ref

/**
 * Runs one of several callbacks, chosen by [caseIndex], on the two captured values and the argument.
 */
class SwitchFunction : (Any?) -> Any? {
    /**
     * Values 0 to 28 pick a numbered case. Any other value, including negatives, falls through to
     * the final cqo forwarding branch.
     */
    @JvmField
    val caseIndex: Int
    /**
     * Its required type depends on caseIndex, for example an Observable in case 0, an OffsetNode
     * in case 9 or an AnnotatedRange in case 22.
     */
    @JvmField
    val firstCapture: Any?
    @JvmField
    val secondCapture: Any?

    constructor(caseIndex: Int, firstCapture: Any?, secondCapture: Any?) {
        // General constructor. Nothing checks that the index matches the capture types.
        this.caseIndex = caseIndex
        this.firstCapture = firstCapture
        this.secondCapture = secondCapture
    }

    /**
     * Fixes the index to 22 (0x16), the link styling branch. scope is accepted but not stored,
     * because that branch reads only the range and the state holder.
     */
    constructor(scope: LinkScope, range: AnnotatedRange, stateHolder: LinkStateHolder) {
        this.caseIndex = 0x16
        this.firstCapture = range
        this.secondCapture = stateHolder
    }

    override fun invoke(value: Any?): Any? {
        when (this.caseIndex) {
            0 -> return run {
                // The invoke argument is ignored here. The result is a new Observable that
                // flat-maps each item of source through ErrorActionWrapper(FunctionDispatcher(2,
                // file), 15).
                val source = firstCapture as Observable<*>
                val file = secondCapture as File
                Observable.wrap(source).flatMap<Any?>(ErrorActionWrapper(FunctionDispatcher(2, file), 0xf))
            }
            // Cases 1, 2, 6, 7, 25 and 26 pass a captured options array, view or state plus the
            // owning fragment or layout to a static handler. They also pass the selected position,
            // checked flag or entered text, and return the handler's result.
            1 -> return DictionaryListFragment.onDictionaryOptionSelected(
                firstCapture as Array<DictionaryOption>,
                secondCapture as DictionaryListFragment,
                value as Int,
            )
            2 -> return DictionaryListFragment.onCheckedChanged(
                firstCapture as CheckBoxView,
                secondCapture as DictionaryListFragment,
                value as Boolean,
            )
            3 -> return run {
                // The argument must be a Throwable, but only its type is checked. The captured
                // interaction is removed from the state's interaction list whatever the error is.
                val state = firstCapture as InteractionState
                val interaction = secondCapture as GestureInteraction
                value as Throwable
                (state.interactions as StateList).remove(interaction)
                Unit
            }
            4 -> return run {
                val sink = firstCapture as DragEventSink
                val node = secondCapture as DragNode
                // Horizontal nodes pass flag 1 to PackedOffsets.copy with 0.0f, and any other
                // orientation passes flag 2. The copied value is emitted with 1 as the first
                // argument.
                val delta = (value as PointerDelta).packedValue
                sink.emit(
                    1,
                    if (node.orientation == ScrollAxis.Horizontal) PackedOffsets.copy(delta, 0.0f, 1)
                    else PackedOffsets.copy(delta, 0.0f, 2),
                )
                Unit
            }
            5 -> return run {
                val accumulator = firstCapture as ScrollAccumulator
                val onDelta = secondCapture as (Float) -> Any?
                value as Long
                // Reads and then zeroes the accumulated delta before calling onDelta, so each
                // accumulated amount is delivered once. For example, pendingDelta 12.5 gives
                // onDelta(12.5) and leaves 0.0, and any delta added during the callback starts
                // from zero. The Long argument is only type-checked.
                val pending = accumulator.pendingDelta
                accumulator.pendingDelta = 0.0f
                onDelta.invoke(pending)
                Unit
            }
            6 -> return CollectionsListFragment.onCollectionOptionSelected(
                firstCapture as Array<CollectionOption>,
                secondCapture as CollectionsListFragment,
                value as Int,
            )
            7 -> return CollectionsListFragment.onListOptionSelected(
                firstCapture as Array<CollectionListOption>,
                secondCapture as CollectionsListFragment,
                value as Int,
            )
            // The raw argument is passed through without any cast.
            8 -> return BaseFragment.invokeCallback(
                firstCapture as BaseFragment,
                secondCapture as Function1<in BaseFragment, Unit>,
                value,
            )
            9 -> return run {
                // Cases 9 and 11 round node.x and node.y to whole pixels. rtlAware selects
                // placeRelative; otherwise place is used.
                val node = firstCapture as OffsetNode
                val placeable = secondCapture as PlaceableItem
                val scope = value as PlacingScope
                if (node.rtlAware) {
                    PlacingScope.placeRelative(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                } else {
                    PlacingScope.place(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                }
                Unit
            }
            10 -> return run {
                val node = firstCapture as OffsetLambdaNode
                val placeable = secondCapture as PlaceableItem
                val scope = value as PlacingScope
                // The offset lambda is evaluated in the placing scope each time this branch runs.
                // The packed Long holds x in the high 32 bits and y in the low 32 bits. For
                // example, 0x0000000A00000014 gives x 10 and y 20, and a low half of 0xFFFFFFFF
                // becomes y -1 after toInt.
                val offset = (node.offset.invoke(scope) as PackedIntOffset).packedValue
                if (node.rtlAware) {
                    PlacingScope.placeRelativeWithLayer(
                        scope,
                        placeable,
                        (offset shr 32).toInt(),
                        (0xffffffffL and offset).toInt(),
                    )
                } else {
                    // Only the non-relative path passes null and 12 as trailing arguments.
                    PlacingScope.placeWithLayer(
                        scope,
                        placeable,
                        (offset shr 32).toInt(),
                        (0xffffffffL and offset).toInt(),
                        null,
                        12,
                    )
                }
                Unit
            }
            11 -> return run {
                val node = firstCapture as FixedOffsetNode
                val placeable = secondCapture as PlaceableItem
                val scope = value as PlacingScope
                if (node.rtlAware) {
                    PlacingScope.placeRelative(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                } else {
                    PlacingScope.place(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                }
                Unit
            }
            // Cases 12 to 17 forward the captures and the typed argument to static helpers on
            // payment, course and popup classes, and return their results.
            12 -> return PaymentMirPayViewModel.zzd(
                firstCapture as PaymentMirPayViewModel,
                secondCapture as String,
                value as CloudPaymentsGetMirPayCryptogramResponse,
            )
            13 -> return PaymentSBPFragment.zzk(
                firstCapture as ArrayList<String>,
                secondCapture as PaymentSBPFragment,
                value as BankItem,
            )
            14 -> return AnswerTopContentKt.answerTopContentBody(
                firstCapture as Ref.ObjectRef<*>,
                secondCapture as MutableState<Any?>,
                value as DisposableEffectScope,
            )
            15 -> return AssociationPopup.onAssociationEntered(
                firstCapture as AssociationPopup,
                secondCapture as SessionState,
                value as String,
            )
            16 -> return ConfirmRegistrationLessonPopup.onRegistrationResult(
                firstCapture as ConfirmRegistrationLessonPopup,
                secondCapture as Function0<Unit>,
                value as LessonRegistration,
            )
            17 -> return DialogSelectPhrasePopup.onPhraseSelected(
                firstCapture as DialogSelectPhrasePopup,
                secondCapture as Exercise,
                value as LabelBox,
            )
            18 -> return run {
                val handler = firstCapture as TriggerHandler
                val text = secondCapture as String
                value as UserContext
                // Creates the shared InstanceHolder with 22 on first use. The non-null assertion
                // that follows reads it back.
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = InstanceHolder(22)
                }
                InstanceHolder.instance!!
                // Reads all triggers from the SDK database as a Flowable and maps each emission
                // through FunctionAdapter(18, MergedFunction(26)). It then subscribes a consumer
                // built from the captured handler and text. The UserContext argument is only
                // type-checked, and Unit is returned without waiting for emissions.
                val all = CarrotSdkAccess.getLibComponent().getSdkDataBase().triggerDao().getAll()
                val mapper = FunctionAdapter(18, MergedFunction(26))
                val flowable: Flowable<*> = (all as Flowable<Any?>).map(mapper as io.reactivex.functions.Function<Any?, Any?>)
                (flowable as Flowable<Any?>).subscribe(FunctionAdapter(24, ConversationLambda(handler, text)) as io.reactivex.functions.Consumer<Any?>)
                Unit
            }
            19 -> return run {
                val previous = firstCapture as EditorValue
                val onChange = secondCapture as Function1<Any?, Unit>
                val current = value as EditorValue
                // previous is fixed when this function is built. Every later value that differs
                // from that snapshot by equals triggers onChange, not just the first change.
                if (previous != current) {
                    onChange.invoke(current)
                }
                Unit
            }
            20 -> return run {
                val children = firstCapture as List<*>
                val policy = secondCapture as InlinePolicy
                val scope = value as PlacingScope
                // A null measurement places nothing. Each pair holds a placeable and an optional
                // offset lambda, and a missing lambda places the item at packed offset 0.
                val list = InlineContent.measure(children, policy.content)
                if (list != null) {
                    val size = list.size
                    for (i in 0 until size) {
                        val pair = list[i] as ValuePair
                        val placeable = pair.first as PlaceableItem
                        val offset = pair.second as Function0<*>?
                        PlacingScope.placeAtOffset(
                            scope,
                            placeable,
                            if (offset != null) (offset.invoke() as PackedIntOffset).packedValue else 0L,
                        )
                    }
                }
                Unit
            }
            21 -> return run {
                val state = firstCapture as MutableState<Any?>
                val provider = secondCapture as LazyItemProvider
                value as DisposableEffectScope
                // The DisposableEffectScope argument is only type-checked. The result of zzan with
                // index 2 and both captures is returned.
                zzan(2, state, provider)
            }
            22 -> return run {
                // Merges the link's styles for the active state bits and applies the result to every range.
                val range = firstCapture as AnnotatedRange
                // State bit 1 adds firstStateStyle, bit 2 adds secondStateStyle and bit 4 adds
                // thirdStateStyle. Bit 1 is read through intValue and bits 2 and 4 through zzh().
                val state = (secondCapture as LinkStateHolder).state
                val scope = value as TextTransformScope
                val link = range.item as LinkItem
                val styles = link.styles()
                var thirdStyle: TextStyleSpan? = null
                val baseStyle: TextStyleSpan? = styles?.baseStyle
                var firstStyle: TextStyleSpan? =
                    if (((state as MutableIntState).intValue and 1) != 0) link.styles()?.firstStateStyle else null
                if (baseStyle != null) {
                    // Each step merges the next style onto the accumulated one. A null accumulator
                    // passes the next style through unchanged. For example, with state 5 (bits 1
                    // and 4) and a base style, the result is base.merge(first), then merged with
                    // null, then merged with third.
                    firstStyle = baseStyle.merge(firstStyle)
                }
                var secondStyle: TextStyleSpan? =
                    if ((state.zzh() and 2) != 0) link.styles()?.secondStateStyle else null
                if (firstStyle != null) {
                    secondStyle = firstStyle.merge(secondStyle)
                }
                if ((state.zzh() and 4) != 0) {
                    val stateStyles = link.styles()
                    if (stateStyles != null) {
                        thirdStyle = stateStyles.thirdStateStyle
                    }
                }
                val mergedStyle = if (secondStyle != null) secondStyle.merge(thirdStyle) else thirdStyle
                val ref = kotlin.jvm.internal.Ref.BooleanRef()
                val source = scope.source
                // RangeMapper with index 10 receives the shared BooleanRef, the range and the
                // merged style. Each builder range is converted with toRange(Int.MIN_VALUE),
                // mapped, and written back at the same index as a new MutableRange.
                val mapper = RangeMapper(ref, range, mergedStyle, 10)
                val builder = StyledTextBuilder(source)
                val ranges = builder.ranges
                val size = ranges.size
                for (i in 0 until size) {
                    val mapped = mapper.invoke((ranges[i] as MutableRange).toRange(Int.MIN_VALUE)) as AnnotatedRange
                    val item = mapped.item
                    val start = mapped.start
                    val end = mapped.end
                    val tag = mapped.tag
                    ranges[i] = MutableRange(tag, start, end, item)
                }
                // Publishes the restyled text through scope.result.
                scope.result = builder.build()
                Unit
            }
            23 -> return run {
                // Clips the layer to the link's path, moved so the link starts at the origin.
                val linkScope = firstCapture as LinkScope
                val range = secondCapture as AnnotatedRange
                val layer = value as LayerScope
                val text = linkScope.text
                val layoutState = linkScope.layoutResult
                val current = (layoutState as MutableState<Any?>).value as LayoutResult?
                var shape: PathShape? = null
                val currentText = current?.input?.text
                var pathHolder: PathHolder? = null
                // Clips only when the current layout was produced for this same text. A stale or
                // missing layout, or a link with no visible range, leaves the layer unclipped.
                if (text == currentText) {
                    val result = (layoutState as MutableState<Any?>).value as LayoutResult?
                    if (result != null) {
                        val paragraphs = result.paragraphs
                        val visible = LinkScope.visibleRange(range, result)
                        if (visible != null) {
                            val end = visible.end
                            val start = visible.start
                            val holder = result.pathForRange(start, end)
                            pathHolder = holder
                            val startBox = result.boundsAt(start)
                            // end is exclusive, so last indexes the link's final character.
                            val last = end - 1
                            val endBox = result.boundsAt(last)
                            // A link on a single line starts at the smaller left of its first and
                            // last character boxes. A link that spans lines starts at x 0.
                            val left = if (paragraphs.lineOf(start) == paragraphs.lineOf(last)) {
                                Math.min(endBox.left, startBox.left)
                            } else {
                                0.0f
                            }
                            // For example, left 10f and top 20f become the pair (-10f, -20f), so
                            // the path is translated by (-10, -20).
                            val top = startBox.top
                            val leftBits = left.toRawBits().toLong()
                            // Flipping both sign bits negates the packed (left, top) pair.
                            val translation = ((top.toRawBits().toLong() and 0xffffffffL) or (leftBits shl 32)) xor
                                0x8000000080000000uL.toLong()
                            // The matrix is created once per holder and reset on reuse, so
                            // translations do not stack.
                            val matrix = holder.matrix
                            if (matrix == null) {
                                holder.matrix = Matrix()
                            } else {
                                matrix.reset()
                            }
                            holder.matrix!!.setTranslate(
                                Float.fromBits((translation shr 32).toInt()),
                                Float.fromBits((translation and 0xffffffffL).toInt()),
                            )
                            val path = holder.path
                            path.transform(holder.matrix!!)
                        }
                    }
                }
                if (pathHolder != null) {
                    shape = PathShape(pathHolder)
                }
                // Shape and clipping are applied only when a path was produced.
                if (shape != null) {
                    layer.setShape(shape)
                    layer.setClip(true)
                }
                Unit
            }
            24 -> return run {
                // Items with fixed offsets are placed before deferred ones, and a null list is
                // skipped. Deferred offsets are computed at placement time and default to 0 when
                // the lambda is null.
                val placed = firstCapture as List<*>?
                val deferred = secondCapture as List<*>?
                val scope = value as PlacingScope
                if (placed != null) {
                    val size = placed.size
                    for (i in 0 until size) {
                        val pair = placed[i] as ValuePair
                        PlacingScope.placeAtOffset(
                            scope,
                            pair.first as PlaceableItem,
                            (pair.second as PackedIntOffset).packedValue,
                        )
                    }
                }
                if (deferred != null) {
                    val size = deferred.size
                    for (i in 0 until size) {
                        val pair = deferred[i] as ValuePair
                        val placeable = pair.first as PlaceableItem
                        val offset = pair.second as Function0<*>?
                        PlacingScope.placeAtOffset(
                            scope,
                            placeable,
                            if (offset != null) (offset.invoke() as PackedIntOffset).packedValue else 0L,
                        )
                    }
                }
                Unit
            }
            25 -> return PersonalPlanStartCourseFragment.onLessonsSortSelected(
                firstCapture as Array<PersonalPlanStartCourseFragment.LessonsSort>,
                secondCapture as PersonalPlanStartCourseFragment,
                value as Int,
            )
            26 -> return PlanTasksLayout.onTaskTextEntered(
                firstCapture as SessionState,
                secondCapture as PlanTasksLayout,
                value as String,
            )
            // Cases 27 and 28 and the fallback pass the two captures plus the argument to helpers
            // in the conversation message use cases, and return their results.
            27 -> return cqd.zzc(
                firstCapture as String,
                secondCapture as String,
                value,
            )
            28 -> return cqf.zzf(
                firstCapture as MessageData,
                secondCapture as String,
                value,
            )
            else -> return cqo.zzi(
                firstCapture as ConversationHolder,
                secondCapture as String,
                value as String,
            )
        }
    }
}
