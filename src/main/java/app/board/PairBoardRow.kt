package app.board

import composable.ComposableContent

/**
 * By default the end content is not transferred and the row fills its width.
 */
data class PairBoardRow(
    val index: Int,
    val startContent: ComposableContent,
    val endContent: ComposableContent,
    val transferEndContent: Boolean = false,
    val fillWidth: Boolean = true,
)
