package widgets

import app.layouts.StyledTextView
import constraints.ConstraintHelper

/** A label with [text] (none by default), the default font and context, at [textSize]. */
fun createLabel(text: String? = null, textSize: Float): StyledTextView =
    ConstraintHelper.createStyledText(text, null, null, if (text == null) 7 else 6, textSize)
