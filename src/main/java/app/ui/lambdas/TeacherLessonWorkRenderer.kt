/*
 * Packs four unrelated three-argument callbacks into one class: the kind chooses which body runs,
 * and first and second hold the values that body captured. Kinds 0 and 1 forward to the fragment's
 * composable content functions. Kind 2 handles pointer events by feeding a lazily started event
 * channel on an AnimationHost, and any other kind applies a resolved typeface span to a Spannable
 * range. The class keeps no state of its own; kind 2 writes its state onto the host and the
 * styling branch writes onto the styler's state.
 */
package app.ui.lambdas

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import app.fragments.courses.teacher.work.TeacherLessonWorkFragment
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel.ScreenInfo
import com.google.android.gms.internal.measurement.zzex
import fonts.FontFamilyResolver
import fonts.FontWeightSpec
import fonts.TypefaceResult
import kotlin.jvm.functions.Function3
import geometry.FloatPairValue
import geometry.combine
import gestures.AnimationHost
import gestures.ScopedAction
import gestures.TimeOffset
import androidx.compose.ui.input.pointer.PointerInputChange as PlaybackEvent
import kotlinx.coroutines.launch
import loaders.CourseLoader
import paragraph.SpannableStyler
import queues.AnswerSender
import scopes.ComposeScope
import shared.ResultWrapper
import slots.ScreenSlot
import spans.TypefaceSpan
import styling.TextStyleRun

/**
 * Three-argument callbacks picked by [kind]: the teacher lesson work screen content,
 * a pointer event handler and a typeface span styler.
 */
class TeacherLessonWorkRenderer(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Stores the state as first and the fragment as second, which is the order the kind 1 branch
     * casts them back in.
     */
    constructor(fragment: TeacherLessonWorkFragment, state: State<Any?>) : this(1, state, fragment)

    override fun invoke(firstArg: Any?, secondArg: Any?, thirdArg: Any?): Any? {
        return when (kind) {
            0 -> TeacherLessonWorkFragment.screenInfoContent(
                first as ScreenInfo,
                second as TeacherLessonWorkFragment,
                firstArg as ComposeScope,
                secondArg as Composer,
                thirdArg as Int
            )
            1 -> TeacherLessonWorkFragment.stateContent(
                second as TeacherLessonWorkFragment,
                first as State<Any?>,
                firstArg as ScreenSlot,
                secondArg as Composer,
                thirdArg as Int
            )
            2 -> {
                val host = first as AnimationHost
                val loader = second as CourseLoader
                val change = firstArg as PlaybackEvent
                val previous = secondArg as PlaybackEvent
                val offset = thirdArg as FloatPairValue
                // Reset on every event, whether or not shouldHandle accepts it.
                host.lastEventTime = 0L
                if (host.shouldHandle.invoke(change) as Boolean) {
                    // The event channel and its consumer are started once, on the first handled event.
                    if (!host.isStarted) {
                        // An existing channel is reused, so a new one is created only when none is
                        // set.
                        if (host.eventChannel == null) {
                            host.eventChannel = AnswerSender.create(Int.MAX_VALUE, 6, null)
                        }
                        // Set before the launch, so events arriving while the consumer starts do
                        // not launch a second one.
                        host.isStarted = true
                        host.coroutineScope().launch(block = ScopedAction(host, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                    }
                    zzex.zzf(loader, change, 0L)
                    // The offset is added to the previous event's position, not to the current
                    // event's position.
                    val combined = FloatPairValue.combine(previous.position, offset.packedValue)
                    host.eventChannel?.offer(TimeOffset(combined))
                }
                Unit
            }
            else -> {
                val spannable = first as Spannable
                val styler = second as SpannableStyler
                val style = firstArg as TextStyleRun
                val start = secondArg as Int
                val end = thirdArg as Int
                val fontFamily = style.fontFamily
                // Missing style fields fall back to DEFAULT weight, style 0 and synthesis 65535
                // before the family is resolved.
                val fontWeight = style.fontWeight ?: FontWeightSpec.DEFAULT
                val fontStyle = style.fontStyle?.value ?: 0
                val fontSynthesis = style.fontSynthesis?.value ?: 65535
                val state = styler.state
                val resolved = (state.resolver as FontFamilyResolver).resolve(fontFamily, fontWeight, fontStyle, fontSynthesis)
                val typeface: Typeface
                if (resolved !is TypefaceResult) {
                    // Results that can still change are tracked on the state.
                    val tracker = ResultWrapper(resolved, state.typefaceTracker)
                    // The wrapper is given the tracker it replaces, so each non-final result is
                    // built on the one before it.
                    state.typefaceTracker = tracker
                    typeface = tracker.value as Typeface
                } else {
                    typeface = resolved.value as Typeface
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // its start or end; with start 2 and end 5, only characters 2 to 4 get the
                // typeface.
                spannable.setSpan(TypefaceSpan(1, typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                Unit
            }
        }
    }
}
