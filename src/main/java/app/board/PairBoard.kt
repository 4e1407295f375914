package app.board

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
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
            PairRow(row, if (row.fillWidth) Modifier.fillMaxWidth() else Modifier, null, null, null, null)
        }
    }
}

/**
 * The pair board of an exercise: one [PairBoardItem] a row (built by [BuildItemsEffect]), [spacing]
 * dp apart. A row is current when the answer area fills it: a tap on an unanswered row makes it
 * current and tells [onItemClick]. The rows in [selection] are answered; with [enabled] (the
 * content's autofocus) the first unanswered row becomes current after each answer. Answered rows,
 * or every row with [multiSelect] (show all variants), show their answer. A row that answers
 * itself calls its advance action, which records it and tells [onSelectionChange].
 */
@Composable
fun PairBoardList(
    items: List<PairBoardRow>,
    modifier: Modifier? = null,
    enabled: Boolean,
    spacing: Float,
    onItemClick: (Int) -> Unit,
    selection: List<Int>,
    onSelectionChange: (Int) -> Unit,
    multiSelect: Boolean,
) {
    val composables = remember(items) { mutableStateListOf<@Composable () -> Unit>() }
    val answered = remember { mutableStateListOf<Int>() }
    val current = remember { mutableIntStateOf(0) }
    val showAll = remember { mutableStateOf(multiSelect) }
    showAll.value = multiSelect
    LaunchedEffect(items, block = BuildItemsEffect(items, composables, answered, onItemClick, onSelectionChange, enabled, current, showAll, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(selection) {
        selection.filter { it !in answered }.forEach { answered.add(it) }
        val next = items.indices.firstOrNull { it !in answered }
        if (next != null && (enabled || answered.isEmpty())) {
            current.intValue = next
            onItemClick(next)
        }
    }
    Column(modifier ?: Modifier, verticalArrangement = Arrangement.spacedBy(spacing.dp)) {
        composables.forEach { it() }
    }
}

/**
 * One row of the pair board: its start and end content side by side (or one above the other when
 * the row is transferred), each handed whether the row is current, the tap that selects it, whether
 * it shows its answer and the action that advances past it. A tap on the row selects it.
 */
@Composable
fun PairBoardItem(row: PairBoardRow, isCurrent: Boolean, onSelect: () -> Unit, isActive: Boolean, onAdvance: () -> Unit) {
    PairRow(row, (if (row.fillWidth) Modifier.fillMaxWidth() else Modifier).clickable(onClick = onSelect), isCurrent, onSelect, isActive, onAdvance)
}

/** A row's start content before its end content, or above it when the row is transferred; each is handed the four arguments. */
@Composable
private fun PairRow(row: PairBoardRow, modifier: Modifier, isCurrent: Boolean?, onSelect: (() -> Unit)?, isActive: Boolean?, onAdvance: (() -> Unit)?) {
    if (row.transferEndContent) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            row.startContent(isCurrent, onSelect, isActive, onAdvance)
            row.endContent(isCurrent, onSelect, isActive, onAdvance)
        }
    } else {
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            row.startContent(isCurrent, onSelect, isActive, onAdvance)
            row.endContent(isCurrent, onSelect, isActive, onAdvance)
        }
    }
}
