package views

import app.callbacks2.removeElevation
import app.layouts.LabeledButtonView

/**
 * The style of a bottom button that a Compose screen hosts (the lesson video screen): the screen
 * draws its shadow itself (topShadow, 15 dp, the view's own elevation), so the view's is taken off.
 */
fun applyStyle(button: LabeledButtonView) = button.removeElevation()
