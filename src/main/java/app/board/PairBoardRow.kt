package app.board

import androidx.compose.runtime.Composable

/**
 * By default the end content is not transferred and the row fills its width.
 * Both contents take four arguments, which the callers here all ignore.
 */
data class PairBoardRow(
    val index: Int,
    val startContent: @Composable (Any?, Any?, Any?, Any?) -> Unit,
    val endContent: @Composable (Any?, Any?, Any?, Any?) -> Unit,
    val transferEndContent: Boolean = false,
    val fillWidth: Boolean = true,
)
