package app.board

import actions.StateArgAction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import app.fragments.courses.teacher.answers.items.CorrectAnswerSection
import app.fragments.courses.teacher.answers.items.FeedbackSection
import app.fragments.courses.teacher.answers.items.renderFeedbackBoxContent
import app.fragments.courses.teacher.answers.items.renderFeedbackImageAndPuzzle
import app.fragments.courses.teacher.answers.items.renderFeedbackListContent
import app.fragments.courses.teacher.answers.items.renderFeedbackSoundAndText
import app.fragments.courses.teacher.answers.items.renderFeedbackTextAndPuzzle
import app.fragments.courses.teacher.answers.items.renderImageSoundFeedback
import app.fragments.courses.teacher.answers.items.renderKidsImageWithSoundContent
import app.fragments.courses.teacher.answers.items.renderSoundAndImageFeedback
import app.fragments.courses.teacher.answers.items.renderSoundAndTextFeedback
import kotlin.jvm.functions.Function2
import boardui.DragHandle
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange as PointerChange
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * kind fixes the behaviour for the life of the instance. first and second are cast to what that
 * kind expects, so mismatched arguments throw ClassCastException.
 */
class ItemFactory(
    val state: MutableState<Any?>,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            // Kinds 0 and 2 are identical: store whether the pointer is pressed, then consume the
            // change so it goes no further. They return Unit.
            0 -> {
                val change = first as PointerChange
                state.value = change.pressed
                change.consume()
                Unit
            }
            1 -> {
                // Kind 1 is a composable body: first is the composer, second the flags. The body
                // runs only when zzao returns true, otherwise zzar.
                val flags = second as Int
                val composerImpl = first as Composer
                if (composerImpl.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val handle = DragHandle
                    var sizeCallback = composerImpl.rememberedValue()
                    if (sizeCallback === Composer.Empty) {
                        // Created on the first pass and reused, keyed only by position. It holds
                        // only state.
                        sizeCallback = StateArgAction(state, 9)
                        composerImpl.updateRememberedValue(sizeCallback)
                    }
                    handle.Content(
                        Modifier.onGloballyPositioned(sizeCallback as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit),
                        composerImpl,
                        54,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val change = first as PointerChange
                state.value = change.pressed
                change.consume()
                Unit
            }
            // Kinds 3 to 12 each hand state, composer and flags to one render function and return
            // its result.
            3 -> renderFeedbackBoxContent(state, first as Composer, second as Int)
            4 -> renderFeedbackListContent(state, first as Composer, second as Int)
            5 -> renderKidsImageWithSoundContent(state, first as Composer, second as Int)
            6 -> renderFeedbackSoundAndText(state, first as Composer, second as Int)
            7 -> renderFeedbackImageAndPuzzle(state, first as Composer, second as Int)
            8 -> renderFeedbackTextAndPuzzle(state, first as Composer, second as Int)
            9 -> renderImageSoundFeedback(state, first as Composer, second as Int)
            10 -> renderSoundAndImageFeedback(state, first as Composer, second as Int)
            11 -> renderSoundAndTextFeedback(state, first as Composer, second as Int)
            12 -> CorrectAnswerSection(state, first as Composer, second as Int)
            else -> FeedbackSection(state, first as Composer, second as Int)
        }
    }
}
