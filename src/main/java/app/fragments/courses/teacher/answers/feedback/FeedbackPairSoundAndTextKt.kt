/*
 * Shows teacher feedback for a pairing answer that matches sound clips to texts.
 * FeedbackSoundAndText gives AnswerContainer a flag that is true when no text items were
 * submitted, plus a correct and a wrong content. Each content turns its triple list into
 * PairBoardRow values through toItems and hands them to FeedbackPair. Each triple is read as
 * (audio url, text, correctness). The url and correctness drive FeedbackPlayButton in the start
 * cell, and the text fills the end cell or falls back to EmptyBox.
 */
package app.fragments.courses.teacher.answers.feedback

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.fragments.courses.teacher.answers.AnswerContainer
import app.board.PairBoardRow
import modifiers.roundedBorder
import theme.ThemeColors
import theme.isBigScreen

@Composable
fun FeedbackSoundAndText(
    correct: List<Triple<String, String, Boolean?>>,
    textItems: List<Triple<String, String, Boolean?>>?,
) {
    // The flag is true for both a null and an empty textItems list, and a null list still gives
    // wrongContent an empty row list through the elvis fallback.
    AnswerContainer(
        textItems == null || textItems.isEmpty(),
        correctContent = {
            FeedbackPair(correct.toItems())
        },
        wrongContent = {
            FeedbackPair(textItems?.toItems() ?: emptyList())
        },
    )
}

@Composable
private fun List<Triple<String, String, Boolean?>>.toItems(): List<PairBoardRow> = mapIndexed { index, item ->
    val isTransferDone = remember { mutableStateOf(false) }
    // index is the element position, so the third triple becomes row 2; the four lambda parameters
    // of both contents are ignored.
    PairBoardRow(
        index = index,
        startContent = { _, _, _, _ ->
            FeedbackPlayButton(item.first, item.third)
        },
        endContent = { _, _, _, _ ->
            val text = item.second
            // texts of 8 or more characters mark the row as transferred
            if (text.count() >= 8) isTransferDone.value = true

            if (text.isNotEmpty()) {
                FeedbackText(text = text, textColor = ThemeColors.Dark)
            } else {
                // Empty text shows a bordered placeholder instead of a text cell.
                EmptyBox()
            }
        },
        transferEndContent = isTransferDone.value,
    )
}

@Composable
private fun EmptyBox() {
    val borderColor = Color(0xFFC3D2E6)
    // Both branches use a 54.dp height and the same 6.dp rounded border; big screens get a fixed
    // 106.dp width, others a minimum of 90.dp that can grow.
    Box(
        modifier = if (isBigScreen()) Modifier
            .width(106.dp)
            .height(54.dp)
            .roundedBorder(6.dp, ThemeColors.Background, 1.dp, borderColor)
        else Modifier
            .widthIn(min = 90.dp)
            .height(54.dp)
            .roundedBorder(6.dp, ThemeColors.Background, 1.dp, borderColor)
    )
}
