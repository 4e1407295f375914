package app.layouts

import androidx.compose.runtime.MutableState
import app.board.AnswerState

/**
 * The click of the app's answer button (app.board.SpellingWordButtonContent): [enabled] is the
 * button's enabled flag (app.jvm.internal.zzk.AnswerStateButton passes it), so a disabled button ignores the
 * click. What it does with [wordState] and [selectionState] (the shown feedback state) can't be
 * read from its caller: they are kept, not used.
 */
class WordClickAction(
    private val enabled: Boolean,
    private val wordState: AnswerState,
    private val onClick: () -> Unit,
    private val selectionState: MutableState<AnswerState>,
) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            onClick()
        }
    }
}
