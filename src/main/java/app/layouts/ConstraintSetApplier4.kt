/*
 * Applies the layout constraints for a button and the label under it to a ConstraintSet passed in
 * by the caller. It is a function object, so it can be handed to anything that takes a
 * (ConstraintSet) -> Unit.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppConstants
import app.callbacks2.AppTypography

/**
 * The mode picks the branch once per call, and the same instance can be applied to several sets.
 */
class ConstraintSetApplier4(
    private val host: LabeledButtonView,
    private val mode: Int,
) : (ConstraintSet) -> Unit {

    // Mode 0 places the button; any other mode places the label below it.
    override fun invoke(set: ConstraintSet) {
        when (mode) {
            0 -> {
                val btn = host.button

                // ConstraintSet ids 3, 4, 6 and 7 are top, bottom, start and end, and id 0 is the
                // parent, so this pins the button's top to the parent's top.
                set.connect(btn.id, 3, 0, 3, AppTypography.getColumnSpacing())

                set.constrainHeight(btn.id, AppTypography.scaled(48))

                // Tablets get a fixed scaled width of 343 centred in the parent. Otherwise width 0
                // (match constraint) stretches the button between the parent's start and end
                // margins.
                if (AppConstants.IS_TABLET) {
                    set.constrainWidth(btn.id, AppTypography.scaled(343))
                    set.centerHorizontally(btn.id, 0)
                } else {
                    set.connect(btn.id, 6, 0, 6, AppTypography.getColumnSpacing())
                    set.connect(btn.id, 7, 0, 7, AppTypography.getColumnSpacing())
                    set.constrainWidth(btn.id, 0)
                }

                set.connect(btn.id, 4, 0, 4, AppTypography.scaled(12))
            }

            else -> {
                val btn = host.button
                // The !! throws if the host has no label, so a non-zero mode needs a host that has
                // one.
                val lbl = host.label!!

                // The bottom link set by mode 0 is removed so the label can sit between the button
                // and the parent's bottom.
                set.clear(btn.id, 4)
                set.connect(lbl.id, 6, 0, 6, AppTypography.getColumnSpacing())
                set.connect(lbl.id, 7, 0, 7, AppTypography.getColumnSpacing())
                set.connect(lbl.id, 3, btn.id, 4, AppTypography.getColumnSpacing())
                set.connect(lbl.id, 4, 0, 4, AppTypography.scaled(12))

                set.constrainWidth(lbl.id, 0)
                set.constrainHeight(lbl.id, -2)
            }
        }
    }
}
