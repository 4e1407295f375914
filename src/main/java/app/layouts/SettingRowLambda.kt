/*
 * Acts as a one-argument callback whose mode is fixed by the chosen constructor. Mode 0 lays out a
 * label and checkmark in a ConstraintSet, and mode 1 edits a list of WordRecord entries.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.WordRecord
import constraints.ConstraintHelper

class SettingRowLambda private constructor(
    val mode: Int,
    val margin: Int,
    val size: Int,
    val target: Any,
    val extra: Any
) : (Any?) -> Unit {

    constructor(target: StyledTextView, extra: CachedImageView, margin: Int, size: Int) : this(0, margin, size, target, extra)

    constructor(target: WordRecord, margin: Int, size: Int, extra: String) : this(1, margin, size, target, extra)

    override fun invoke(param: Any?) {
        when (mode) {
            0 -> {
                val label = target as StyledTextView
                val check = extra as CachedImageView
                val cs = param as ConstraintSet
                cs.centerVertically(ConstraintHelper.connectAndGetId(6, 0, 6, cs, label), 0)
                // -2 is WRAP_CONTENT, so the label keeps its own size.
                cs.constrainWidth(label.id, -2)
                cs.constrainHeight(label.id, -2)
                cs.connect(check.id, 6, label.id, 7, margin)
                cs.centerVertically(ConstraintHelper.connectAndGetId(check, cs, 7, 0, 7), 0)
                cs.constrainWidth(check.id, size)
                cs.constrainHeight(check.id, size)
                // With start and end links both set, bias 1 pushes the checkmark to the end,
                // leaving at least margin after the label.
                cs.setHorizontalBias(check.id, 1f)
            }
            else -> {
                val list = param as MutableList<WordRecord>
                // Each entry for which a fresh DispatchingFunction built from margin, size and
                // extra returns true is removed before target is put first.
                list.removeAll { DispatchingFunction(margin, size, extra as String)(it) as Boolean }
                list.add(0, target as WordRecord)
            }
        }
    }
}
