package progress

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.steps.Step
import app.steps.StepsBar
import theme.ColorPalette

/**
 * The lesson's step bar (as TeacherBaseWorkFragment draws it): one dot per step, the ones before
 * [currentIndex] passed; a tap or a long tap on a dot hands its index on.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StepsProgress(
    currentIndex: Int,
    count: Int,
    modifier: Modifier = Modifier,
    onStepClick: (Int) -> Unit,
    onStepLongClick: (Int) -> Unit,
    stepSize: Dp,
) {
    val steps = (0 until count).mapTo(ArrayList()) { i ->
        val passed = i < currentIndex
        val fillColor = if (passed) ColorPalette.primary else StepsBar.STEP_COLOR
        val borderColor = if (passed) ColorPalette.background else ColorPalette.primary
        val lineColor = if (i + 1 <= currentIndex) ColorPalette.primary else StepsBar.STEP_COLOR
        Step(
            lineColor,
            indicator = {
                Box(Modifier.combinedClickable(onLongClick = { onStepLongClick(i) }, onClick = { onStepClick(i) })) {
                    StepsBar.StepDot(i, count, fillColor, borderColor, passed, stepSize.value, { onStepClick(i) }, {})
                }
            },
        )
    }
    StepsBar.drawSteps(steps, modifier)
}
