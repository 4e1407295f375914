/*
 * Draws a horizontal progress bar made of coloured steps and round step markers in Compose.
 * drawSteps lays out the steps in a Row and calls drawStep for each, which paints a grey track
 * with the step's colour on top. An optional indicator composable is layered over the step. Sizes
 * depend on whether AppTypography reports landscape.
 */
package app.steps

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.callbacks2.AppTypography
import androidx.compose.foundation.layout.wrapContentHeight

object StepsBar {

  @Composable
  fun drawStep(
    backgroundColor: Color,
    modifier: Modifier,
    hasStart: Boolean,
    hasEnd: Boolean,
    anchorEnd: Boolean
  ) {
    val landscape = AppTypography.isLandscape()
    // The bar is 8dp high in landscape and 6dp otherwise, so the corner radius barPadding is 4dp
    // or 3dp.
    val height = if (landscape) 8f else 6f
    val barPadding = height / 2
    val start = if (hasStart) barPadding else 0f
    val end = if (hasEnd) barPadding else 0f
    val anchor = if (anchorEnd) barPadding else 0f
    // The corner order is topStart, topEnd, bottomEnd, bottomStart. hasStart rounds the left end,
    // anchorEnd rounds the right end of the track, and the inner fill uses hasEnd for its right
    // end.
    val shape = RoundedCornerShape(start.dp, anchor.dp, anchor.dp, start.dp)
    Box(
        modifier
            .fillMaxWidth()
            .height(height.dp)
            .background(STEP_COLOR, shape)
            .zIndex(-1f),
        contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
      // the step's own colour, drawn over the track
      Box(
          Modifier
              .fillMaxSize()
              .background(backgroundColor, RoundedCornerShape(start.dp, end.dp, end.dp, start.dp))
      )
    }
  }

  @Composable
  fun drawSteps(steps: ArrayList<Step>, modifier: Modifier, arrangement: Arrangement.Horizontal = Arrangement.Start) {
    val landscape = AppTypography.isLandscape()
    val anchor = if (landscape) 8f else 6f
    Row(
        modifier = modifier.wrapContentHeight()
            .fillMaxWidth()
            .clip(RoundedCornerShape(3)),
        horizontalArrangement = arrangement,
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
      steps.forEachIndexed { i, step ->
        val last = i == steps.size - 1
        val first = i == 0
        val isLastWithContent = last && step.hasIndicator
        // A last step that has an indicator shrinks to its minimum intrinsic width. Every other
        // step shares the remaining width equally through weight 1.
        val boxModifier = if (isLastWithContent) Modifier.width(IntrinsicSize.Min)
        else Modifier.weight(weight = 1f, fill = true)
        val indicator = step.indicator
        // Example in portrait for a first step with indicator and clip: 6dp start padding plus the
        // 6dp horizontal padding gives 12dp at the start and 6dp at the end.
        val startTopPadding = if (step.hasIndicator && step.clip && first) anchor else 0f
        val endTopPadding = if (step.hasIndicator && step.clip && last) anchor else 0f
        Box(boxModifier, contentAlignment = androidx.compose.ui.Alignment.CenterStart) {
          // The step's corners are rounded at the start only for the first step. The fill's right
          // end is rounded for a rounded or last step, and the track's right end only for the last
          // step.
          drawStep(
              step.color,
              Modifier.padding(start = startTopPadding.dp, end = endTopPadding.dp).padding(
                  horizontal = (if (step.clip && step.hasIndicator) anchor else 0f).dp,
                  vertical = 0.dp
              ),
              first,
              step.rounded || last,
              last
          )
          // The zIndex of 1 puts the indicator above the track, which is drawn at -1.
          if (indicator != null) Box(
              modifier = Modifier
                  .fillMaxWidth()
                  .zIndex(1f),
              contentAlignment = androidx.compose.ui.Alignment.CenterStart
          ) {
            indicator()
          }
        }
      }
    }
  }

  val STEP_COLOR = Color(4294046454L)

  /** The colour of a step not answered yet. */
  val emptyColor: Color get() = STEP_COLOR

  /** The bar the chip rows draw with (this one). */
  val primary: StepsBar get() = this

  /** [drawSteps] for a list of steps. */
  @Composable
  fun render(steps: List<Step>, modifier: Modifier, arrangement: Arrangement.Horizontal = Arrangement.Start) =
    drawSteps(ArrayList(steps), modifier, arrangement)

  /**
   * The round marker of step [index] of [count]: [fillColor] inside a [borderColor] ring, [size] dp
   * across, with [content] in its middle; a tap runs [onClick].
   */
  @Composable
  fun StepDot(
    index: Int,
    count: Int,
    fillColor: Color,
    borderColor: Color,
    passed: Boolean,
    size: Float,
    onClick: () -> Unit,
    content: @Composable () -> Unit
  ) {
    // Clipping before clickable confines the touch ripple to the circle.
    Box(
        Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(fillColor, CircleShape)
            .border(2.dp, borderColor, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
      content()
    }
  }
}
