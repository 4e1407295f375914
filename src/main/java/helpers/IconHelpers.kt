package helpers

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.scaled

/**
 * Places [icon], already a child of this button, at the button's start and centres it vertically:
 * the 10-scaled start margin the dictionary list's other button icons use (DictionaryListFragment).
 */
fun ConstraintLayout.setLeadingIcon(icon: View) {
    val set = ConstraintSet()
    set.clone(this)
    set.connect(icon.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(10))
    set.centerVertically(icon.id, ConstraintSet.PARENT_ID)
    set.applyTo(this)
}
