package app.steps

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class Step(
  val color: Color,
  val rounded: Boolean = false,
  val indicator: (@Composable () -> Unit)? = null,
  val clip: Boolean = true
) {

  /**
   * As a body property it is left out of equals, hashCode and toString.
   */
  val hasIndicator = indicator != null
}

/** The name the chip rows use for [Step]. */
typealias StepSegment = Step
