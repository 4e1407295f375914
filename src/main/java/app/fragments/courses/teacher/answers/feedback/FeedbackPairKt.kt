/*
 * Wraps PairBoard for feedback. An empty row list composes nothing; otherwise the rows go to
 * PairBoard with a plain Modifier, false, 14 and transferRootToElevation set.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.board.PairBoardRow
import app.board.PairBoard

@Composable
fun FeedbackPair(items: List<PairBoardRow>) {
    if (items.isNotEmpty()) {
        PairBoard(
            items,
            Modifier,
            false,
            14,
            transferRootToElevation = true
        )
    }
}
