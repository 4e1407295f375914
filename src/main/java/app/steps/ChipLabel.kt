package app.steps

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Answered chips first: right answers (true) before wrong ones. */
class SegmentComparator : Comparator<Boolean> {
    override fun compare(a: Boolean, b: Boolean): Int = b.compareTo(a)
}

/**
 * Places the chip label under the selected chip's marker: moved across by the marker's x (at
 * [anchor]) less the label's own x (at [label]), and [spacing] dp down; [size] dp is the label's
 * text size, [text] its text.
 */
class LabelOffset(
    val spacing: Float,
    val size: Float,
    val label: MutableState<Offset>,
    val text: MutableState<String>,
    val anchor: MutableState<Offset>,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset =
        IntOffset((anchor.value.x - label.value.x).roundToInt(), (spacing * density.density).roundToInt())
}
