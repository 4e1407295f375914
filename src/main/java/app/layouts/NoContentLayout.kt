package app.layouts

import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintSet
import localization.Strings

/**
 * Placeholder over an empty list: one line of text in its middle. The mask is the form with a
 * default: bit 1 leaves the text at its default, the "no_search_result" string.
 */
class NoContentLayout(text: String? = null, mask: Int = 0) : LineContainerLayout() {
    init {
        val label = StyledTextView().apply {
            this.text = if (mask and 1 != 0 || text == null) Strings.getString("no_search_result") else text
            gravity = Gravity.CENTER
        }
        addView(label)
        ConstraintSet().apply {
            clone(this@NoContentLayout)
            constrainWidth(label.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(label.id, ConstraintSet.WRAP_CONTENT)
            connect(label.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(label.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(label.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }.applyTo(this)
    }
}
