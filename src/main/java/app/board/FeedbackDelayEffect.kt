/*
 * Drives the answer feedback of a word button from suspending code. The first overload reads the
 * shared AnswerState, writes a text color into a LongRef and moves the frame color Animatable to a
 * wrong, correct or neutral tint. A checked button jumps straight to its tint and keeps its state,
 * while an unchecked one blinks and then has its state put back to Default, so a later run takes
 * the Default branch. The text color is stored as the Long form of a Color's packed value, which
 * SpellingWordButtonContent turns back into a Color. The second overload ends a stored press on an
 * interaction source.
 */
package app.board

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Ref
import theme.AppTheme

suspend fun FeedbackDelayEffect(
        imageResource: Ref.LongRef,
        checked: Boolean,
        imageRes: Animatable<Color, AnimationVector4D>,
        checkboxState: MutableState<AnswerState>
) {
    // With checked false, each blink restarts from the starting color and runs 400 ms, so either
    // blinking branch suspends for about 3 × 400 = 1200 ms before the reset below.
    when (checkboxState.value) {
        AnswerState.Wrong -> {
            // Wrong and Correct both give the text the neutral color; only the frame tint differs
            // between them.
            imageResource.element = AppTheme.NeutralColor.value.toLong()
            if (checked) {
                // A checked button keeps its Wrong or Correct state, because the reset at the end
                // needs checked to be false.
                imageRes.snapTo(AppTheme.WrongColor)
            } else {
                // Blinks three times, then the reset to Default below runs
                imageRes.animateTo(
                        targetValue = AppTheme.WrongColor,
                        animationSpec = repeatable(
                                iterations = 3,
                                animation = tween(
                                        durationMillis = 400,
                                        easing = androidx.compose.animation.core.LinearEasing
                                ),
                                repeatMode = RepeatMode.Restart
                        )
                )
            }
        }

        AnswerState.Correct -> {
            imageResource.element = AppTheme.NeutralColor.value.toLong()
            if (checked) {
                imageRes.snapTo(AppTheme.CorrectColor)
            } else {
                // A finite repeat returns after its last blink, so the reset to Default below is
                // reached.
                imageRes.animateTo(
                        targetValue = AppTheme.CorrectColor,
                        animationSpec = repeatable(
                                iterations = 3,
                                animation = tween(
                                        durationMillis = 400,
                                        easing = androidx.compose.animation.core.LinearEasing
                                ),
                                repeatMode = RepeatMode.Restart
                        )
                )
            }
        }

        AnswerState.Default -> {
            imageResource.element = AppTheme.DefaultTextColor.value.toLong()
            imageRes.snapTo(AppTheme.NeutralColor)
        }
    }
    // If the coroutine is cancelled mid-blink, this line is not reached and the state keeps its
    // Wrong or Correct value.
    if (checkboxState.value != AnswerState.Default && !checked) {
        checkboxState.value = AnswerState.Default
    }
}

suspend fun FeedbackDelayEffect(
        selectedState: MutableState<PressInteraction.Press?>,
        checked: Boolean,
        hoveredState: MutableInteractionSource?
) {
    // The stored press is ended once, with Release when checked and Cancel otherwise; the slot is
    // then cleared, so a later call finds null and does nothing.
    selectedState.value?.let {
        // With a null interaction source no event is sent, but the stored press is still cleared
        // below.
        hoveredState?.emit( if (checked) {
            PressInteraction.Release(it)
        } else {
            PressInteraction.Cancel(it)
        })
        selectedState.value = null
    }
}
