/*
 * Lays out DateTimeSelector's views as a function object. The constructor captures the optional
 * labels, the three cells, the colon and the selector, and invoke receives the ConstraintSet to
 * fill. The day label and day cell stretch across the parent. The hour label sits below the day
 * cell, and the hour and minute cells sit side by side below it, with the colon centered between
 * them. When the selector's hasMinutes is true, the colon moves to the parent's center and both
 * time cells stretch to fill each side of it.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.callbacks2.AppTypography
import app.layouts.popups.words.WordMiniPopup
import constraints.ConstraintHelper

/** Cuerpos de lambdas agrupados en una clase; [kind] elige cuál se ejecuta. */
class LayoutBlockLambda : (Any?) -> Unit {
    /**
     * Picks the branch in invoke. The only constructor sets 0, and any other value makes invoke do
     * nothing.
     */
    val kind: Int
    /**
     * Untyped fields that invoke casts back. The constructor shows what each one holds, for
     * example firstCapture is the day label and seventhCapture is the selector.
     */
    val thirdCapture: Any?
    val fourthCapture: Any?
    val fifthCapture: Any?
    val sixthCapture: Any?
    val firstCapture: Any?
    val secondCapture: Any?
    val seventhCapture: Any?

    constructor(
        dayLabel: StyledTextView?,
        dayCell: Pair<LabeledArrowView, StyledTextView?>,
        hourLabel: StyledTextView?,
        hourCell: Pair<LabeledArrowView, StyledTextView?>,
        minCell: Pair<LabeledArrowView, StyledTextView?>,
        colon: StyledTextView,
        selector: DateTimeSelector
    ) {
        kind = 0
        firstCapture = dayLabel
        fourthCapture = dayCell
        secondCapture = hourLabel
        fifthCapture = hourCell
        sixthCapture = minCell
        thirdCapture = colon
        seventhCapture = selector
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val dayLabel = firstCapture as StyledTextView?
                val dayCell = fourthCapture as Pair<*, *>
                val hourLabel = secondCapture as StyledTextView?
                val hourCell = fifthCapture as Pair<*, *>
                val minCell = sixthCapture as Pair<*, *>
                val colon = thirdCapture as StyledTextView
                val selector = seventhCapture as DateTimeSelector
                // The caller must pass the ConstraintSet being built; any other input throws
                // ClassCastException.
                val set = input as ConstraintSet

                if (dayLabel != null) {
                    // The id returned by connectAndGetId is used for the next call, so the label
                    // gets both its start and end tied to the parent, and also its top and a
                    // stretched width.
                    set.connect(ConstraintHelper.connectAndGetId(START, PARENT_ID, START, set, dayLabel), END, PARENT_ID, END)
                    set.constrainWidth(ConstraintHelper.connectAndGetId(TOP, PARENT_ID, TOP, set, dayLabel), MATCH_CONSTRAINT)
                }

                val dayView = dayCell.first as LineContainerLayout
                // Without a day label, each cell anchors to the parent edges the label would
                // otherwise supply.
                set.connect(dayView.id, START, dayLabel?.id ?: PARENT_ID, START)
                set.connect(dayView.id, END, dayLabel?.id ?: PARENT_ID, END)
                set.constrainWidth(dayView.id, MATCH_CONSTRAINT)
                // Vertical order: day label, then a 10 dp gap, then the day cell. Without labels,
                // the day cell starts at the parent's top.
                if (dayLabel != null) {
                    set.connect(dayView.id, TOP, dayLabel.id, BOTTOM, AppTypography.dp(10))
                } else {
                    set.connect(dayView.id, TOP, PARENT_ID, TOP)
                }

                if (hourLabel != null) {
                    set.connect(hourLabel.id, START, dayLabel?.id ?: PARENT_ID, START)
                    set.connect(hourLabel.id, END, dayLabel?.id ?: PARENT_ID, END)
                    // The hour label sits 20 dp below the day cell and spans the same width as the
                    // day label.
                    set.connect(hourLabel.id, TOP, dayView.id, BOTTOM, AppTypography.dp(20))
                    set.constrainWidth(hourLabel.id, MATCH_CONSTRAINT)
                }

                val hourView = hourCell.first as LineContainerLayout
                set.connect(hourView.id, START, dayLabel?.id ?: PARENT_ID, START)
                // The hour cell sits 10 dp below the hour label or, without labels, 10 dp below
                // the day cell. Its width is fixed at 88 dp.
                set.connect(hourView.id, TOP, hourLabel?.id ?: dayView.id, BOTTOM, AppTypography.dp(10))
                set.constrainWidth(hourView.id, AppTypography.dp(88))

                val minView = minCell.first as LineContainerLayout
                // The minute cell sits 25 dp right of the hour cell with the same top, so the two
                // stay aligned.
                set.connect(minView.id, START, hourView.id, END, AppTypography.dp(25))
                set.connect(minView.id, TOP, hourView.id, TOP)
                set.constrainWidth(minView.id, AppTypography.dp(88))

                // Los dos puntos quedan centrados entre la hora y los minutos
                set.centerHorizontallyRtl(colon.id, hourView.id, END, 0, minView.id, START, 0, 0.5f)
                // 3 and 4 are ConstraintSet's TOP and BOTTOM values, so the colon is centered
                // between the hour cell's top and bottom edges.
                set.centerVertically(colon.id, hourView.id, 3, 0, hourView.id, 4, 0, 0.5f)

                // These calls replace the earlier horizontal constraints on the same sides. The
                // fixed 88 dp widths become MATCH_CONSTRAINT, and each time cell keeps an 8 dp gap
                // from the colon.
                if (selector.hasMinutes) {
                    // Hora y minutos ocupan todo el ancho a cada lado de los dos puntos
                    set.centerHorizontallyRtl(colon.id, PARENT_ID, START, 0, PARENT_ID, END, 0, 0.5f)
                    set.connect(hourView.id, END, colon.id, START, AppTypography.dp(8))
                    set.constrainWidth(hourView.id, MATCH_CONSTRAINT)
                    set.connect(minView.id, START, colon.id, END, AppTypography.dp(8))
                    set.connect(minView.id, END, dayLabel?.id ?: PARENT_ID, END)
                    set.constrainWidth(minView.id, MATCH_CONSTRAINT)
                }
            }
        }
    }
}
