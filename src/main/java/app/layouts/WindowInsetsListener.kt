package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.billing.StringState

/**
 * One function for two callers; [kind] selects the job and [target] is what it works on.
 * Kind 0 receives the [ConstraintSet] of an [ActionBarLayout] and puts its title between the back
 * and the options slot. Kind 1 receives the answer to the language list request; the language
 * state it was built with is kept in [target], and the answer is not read further here.
 */
class WindowInsetsListener(val kind: Int, val target: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val actionBar = target as ActionBarLayout
                val set = value as ConstraintSet
                set.connect(actionBar.title.id, ConstraintSet.START, actionBar.arrowBack.id, ConstraintSet.END)
                set.connect(actionBar.title.id, ConstraintSet.END, actionBar.optionsBack.id, ConstraintSet.START)
                set.constrainWidth(actionBar.title.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            else -> value as StringState
        }
        return Unit
    }
}
