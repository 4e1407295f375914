package app.board

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The pair board's rows as the answer feedback shows them (FeedbackPair): each row puts its start
 * content before its end content, or above it when the row is transferred (a long answer). The
 * rows are [spacing] dp apart (a pick: FeedbackPair passes 14 and nothing else names it). What
 * [flag] and [transferRootToElevation] change can't be read from the one caller: they are not used.
 */
@Composable
fun PairBoard(
    items: List<PairBoardRow>,
    modifier: Modifier = Modifier,
    @Suppress("UNUSED_PARAMETER") flag: Boolean = false,
    spacing: Int = 14,
    @Suppress("UNUSED_PARAMETER") transferRootToElevation: Boolean = false,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
        items.sortedBy { it.index }.forEach { row ->
            val rowModifier = if (row.fillWidth) Modifier.fillMaxWidth() else Modifier
            if (row.transferEndContent) {
                Column(rowModifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.startContent(null, null, null, null)
                    row.endContent(null, null, null, null)
                }
            } else {
                Row(rowModifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    row.startContent(null, null, null, null)
                    row.endContent(null, null, null, null)
                }
            }
        }
    }
}
