/*
 * Dispatches a two-argument callback to one of seven actions picked by doProviderProfileRequest.
 * It casts the three stored values and both arguments to whatever that action needs, regardless of
 * the field names. Branches 0 and 5 return the result of the called function; the others return
 * Unit. Branches 1, 4 and the default take a Composer as the first argument and ignore the second.
 * Branches 2 and 3 keep running state across calls in Ref holders supplied by the creator.
 */
package app.callbacks3

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import app.fragments.ap.AudiopuzzlesWorkFragment
import app.fragments.courses.teacher.work.screen.updatePairSelection
import kotlin.jvm.functions.Function2
import app.gestures.DragDelta
import app.gestures.DragTrackingNode
import app.gestures.ScrollHandler
import app.gestures.ScrollSession
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.overlay.OverlayRenderer
import app.state.SessionState
import app.ui.container.ContentContainer
import app.ui.content.ContentHolder
import app.ui.geometry.PackedPoint
import app.ui.input.PointerChange
import app.ui.modifier.ModifierHolder
import app.ui.nodes.NodeCoordinates
import app.ui.spacing.SpacingHolder
import app.ui.tracking.MotionTracker
import com.google.android.gms.internal.measurement.zzex
import kotlin.jvm.internal.Ref
import zr.zze

internal class BinaryCallback(
    val saveVideoManager: Any?,
    val onSuccess: Any?,
    val isGetMyProfileCalled: Any?,
    val doProviderProfileRequest: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * arity is ignored; this constructor only reorders its arguments into the primary one.
     */
    constructor(
        arity: Int,
        doProviderProfileRequest: Int,
        saveVideoManager: Any?,
        onSuccess: Any?,
        isGetMyProfileCalled: zze,
    ) : this(saveVideoManager, onSuccess, isGetMyProfileCalled, doProviderProfileRequest)

    override fun invoke(firstArg: Any?, secondArg: Any?): Any? {
        when (doProviderProfileRequest) {
            0 -> {
                return updatePairSelection(
                    saveVideoManager as Set<String>,
                    onSuccess as SessionState,
                    isGetMyProfileCalled as MutableIntState,
                    firstArg as String,
                    secondArg as String
                )
            }

            1 -> {
                val renderer = saveVideoManager as OverlayRenderer
                val modifier = onSuccess as ModifierHolder
                val content = isGetMyProfileCalled as ContentHolder
                renderer.renderOverlay(
                    modifier,
                    content,
                    firstArg as Composer,
                    androidx.compose.runtime.updateChangedFlags(433)
                )
                return Unit
            }

            2 -> {
                val node = saveVideoManager as DragTrackingNode
                val lastPosition = onSuccess as Ref.LongRef
                val tracker = isGetMyProfileCalled as MotionTracker
                val change = firstArg as PointerChange
                val delta = secondArg as PackedPoint
                // Each call takes the node's current root position. If it moved since the last
                // call, the difference is folded into accumulatedOffset: last (10, 20) and now
                // (15, 20) add (5, 0).
                val position = NodeCoordinates.coordinatesOf(node).toRootPosition(0L)
                // A move of the node itself is added to the accumulated offset
                if (!PackedPoint.isSame(position, lastPosition.element)) {
                    val shift = PackedPoint.minus(position, lastPosition.element)
                    node.accumulatedOffset = PackedPoint.plus(node.accumulatedOffset, shift)
                }
                // Storing the position afterwards makes the next call measure movement from here
                // rather than from an earlier position.
                lastPosition.element = position
                // This runs after the offset update, so the tracker receives an offset that
                // includes any movement of the node.
                zzex.zzf(tracker, change, node.accumulatedOffset)
                // With no offsetChannel the delta is dropped.
                node.offsetChannel?.post(DragDelta(delta.packed))
                return Unit
            }

            3 -> {
                val consumed = saveVideoManager as Ref.FloatRef
                val handler = onSuccess as ScrollHandler
                val session = isGetMyProfileCalled as ScrollSession
                val value = firstArg as Float
                // value is the total wanted so far and consumed is what has already scrolled, so
                // only the remainder is dispatched. For example, value 30 with 10 consumed sends
                // 20; if 15 is scrolled, consumed becomes 25 and the next call with 30 sends 5.
                // reverseIfNeeded is applied on the way in and on the way out, so consumed stays
                // in the caller's direction.
                val target = handler.toPackedOffset(handler.reverseIfNeeded(value - consumed.element))
                val sessionHandler = session.handler
                val scrolled = handler.reverseIfNeeded(
                    handler.toFloatDelta(sessionHandler.dispatchScroll(sessionHandler.scope, target, 1))
                )
                consumed.element += scrolled
                return Unit
            }

            4 -> {
                zzex.zzd(
                    saveVideoManager as String,
                    onSuccess as ModifierHolder,
                    isGetMyProfileCalled as (Any?) -> Unit,
                    firstArg as Composer,
                    androidx.compose.runtime.updateChangedFlags(385)
                )
                return Unit
            }

            5 -> {
                return AudiopuzzlesWorkFragment.buildHintSteps(
                    saveVideoManager as AudiopuzzlesWorkFragment,
                    onSuccess as LineContainerLayout,
                    isGetMyProfileCalled as StyledTextView,
                    firstArg as Int,
                    secondArg as String
                )
            }

            else -> {
                ContentContainer.render(
                    saveVideoManager as ModifierHolder,
                    onSuccess as SpacingHolder,
                    isGetMyProfileCalled as ContentHolder,
                    firstArg as Composer,
                    androidx.compose.runtime.updateChangedFlags(385)
                )
                return Unit
            }
        }
    }
}
