package app.board

import androidx.compose.runtime.internal.ComposableLambda

/**
 * By default the end content is not transferred and the row fills its width.
 */
data class PairBoardRow(
    val index: Int,
    val startContent: ComposableLambda,
    val endContent: ComposableLambda,
    val transferEndContent: Boolean = false,
    val fillWidth: Boolean = true,
)
