/*
 * Draws small step-progress widgets in Compose: a thin canvas bar, a rounded text chip, and rows
 * of colored segments for answered (true/false) and unanswered (null) steps. Segment colors come
 * from AppColors.positive, AppColors.negative and StepsBar.emptyColor, and both row builders pass
 * their segments to StepsBar.primary.render. showChips keeps three remembered states (anchor
 * offset, label offset, label text) that ItemFactory, PositionCallback and LabelOffset share to
 * place a text label under the bar. Sizes switch on ColorResources.isCompact().
 */
package app.steps

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.board.ImageRenderer
import app.board.ItemFactory
import app.callbacks.PositionCallback
import app.draw.DrawCallbacks
import theme.AppColors
import theme.ColorResources
import theme.FontType as TextWeight
import localization.localized
import modifiers.roundedBackground
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width

class ChipDemos {
    /**
     * Three shared instances; the class holds no fields of its own, so they differ only by
     * identity.
     */
    companion object { val primary = ChipDemos(); val secondary = ChipDemos(); val tertiary = ChipDemos() }

    @Composable
    fun showButton(modifier: Modifier) {
        // A bar 2 dp wide and 14 or 12 dp tall, depending on compact mode; remember keeps the same
        // DrawCallbacks(23) across recompositions.
        Canvas(
            modifier = (modifier.height(androidx.compose.ui.unit.Dp(if (ColorResources.isCompact()) 14f else 12f))).width(androidx.compose.ui.unit.Dp(2f)),
            onDraw = remember { DrawCallbacks(23) },
        )
    }

    @Composable
    fun showText(color: Color, textColor: Color, modifier: Modifier) {
        // Used as horizontal padding in dp: 14 dp in compact mode, 6 dp otherwise.
        val textSize = if (ColorResources.isCompact()) 14f else 6f
        // When localized returns an empty string, ifEmpty yields null and the hard-coded word is
        // shown instead.
        val text = localized("test_word").ifEmpty { null } ?: "Тест"
        Box(
            modifier = modifier.height(androidx.compose.ui.unit.Dp(if (ColorResources.isCompact()) 24f else 20f))
                .roundedBackground(20, color),
            contentAlignment = Alignment.Center,
        ) {
            ImageRenderer.Counter.renderText(
                text,
                modifier = Modifier.padding(start = textSize.dp, end = textSize.dp),
                fontSize = if (ColorResources.isCompact()) 14.sp else 12.sp,
                color = textColor,
                fontWeight = TextWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }

    @Composable
    fun showChips(
        items: List<Boolean?>,
        selected: Int,
        modifier: Modifier,
    ) {
        // Passed through the selected segment's lambda to ItemFactory and read by LabelOffset;
        // remember keeps the same state across recompositions.
        val anchorPosition = remember { mutableStateOf(Offset.Zero) }
        val labelPosition = remember { mutableStateOf(Offset.Zero) }
        val labelText = remember { mutableStateOf("") }
        val spacing = 2f
        val labelOffset = if (ColorResources.isCompact()) 14f else 12f
        // Answered steps come first, the unanswered (null) ones are appended at the end.
        val nonNull = items.filterNotNull().sortedWith(SegmentComparator())
        // Adds one null for each unanswered item, so merged has the same size as items. For
        // example, [true, null, false] gives two sorted non-null entries followed by one null.
        val filler = ArrayList<Boolean?>(items.size - nonNull.size).apply { repeat(items.size - nonNull.size) { add(null) } }
        val merged = nonNull + filler
        val segments = merged.mapIndexed { index, value ->
            val segmentColor = if (value != null) {
                if (value) AppColors.positive else AppColors.negative
            } else {
                StepsBar.emptyColor
            }
            // Index of the last answered segment; only that segment gets true as the second
            // StepSegment argument. For example, [true, false, null] gives 1. It is recomputed for
            // every segment inside the loop.
            val lastFilledIndex = merged.indexOfLast { it != null }
            // The cast lets ItemFactory receive the Offset state. The lambda is built for every
            // segment but is handed only to the one whose index equals selected.
            val selectedContent = rememberComposableLambda(-751668326, true, ItemFactory(anchorPosition as androidx.compose.runtime.MutableState<Any?>, 1))
            // selected indexes merged, which is in sorted order, not the original items. A value
            // outside 0 until merged.size attaches content to no segment.
            StepSegment(segmentColor, index == lastFilledIndex, if (selected == index) selectedContent as @Composable () -> Unit else null, false)
        }
        Column {
            StepsBar.primary.render(segments, modifier)
            // Reading labelText.value here makes the Column recompose whenever the label text
            // changes.
            val labelValue = labelText.value
            val labelSize = if (ColorResources.isCompact()) 12.sp else 8.sp
            ImageRenderer.Counter.renderText(
                labelValue,
                modifier = Modifier.onGloballyPositioned(remember { PositionCallback(labelPosition, 8) }).offset(
                    remember(labelOffset) { LabelOffset(spacing, labelOffset, labelPosition, labelText, anchorPosition) },
                ),
                fontSize = labelSize,
            )
        }
    }

    @Composable
    fun showChipRow(items: List<Boolean?>, modifier: Modifier) {
        // Unlike showChips, this keeps the original item order and has no selection or label, with
        // 3 dp gaps between segments.
        StepsBar.primary.render(
            items.map {
                StepSegment(
                    if (it != null) {
                        if (it) AppColors.positive else AppColors.negative
                    } else {
                        StepsBar.emptyColor
                    }
                )
            },
            modifier,
            Arrangement.spacedBy(3.dp),
        )
    }
}
