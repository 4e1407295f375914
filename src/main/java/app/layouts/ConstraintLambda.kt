/*
 * Places a sentence's views in a single ConstraintSet pass: the text row, the optional translation
 * column beside the divider, and the background views behind them. It is a (ConstraintSet) -> Unit
 * function that a constraint-applying helper calls with the set. With translation shown, the row
 * sits left of the divider and the translation sits right of it; otherwise the row spans the
 * parent's width.
 */
package app.layouts

import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.AppTypography
import kotlin.jvm.internal.Ref

/**
 * The numeric sides are ConstraintSet constants: 3 top, 4 bottom, 6 start, 7 end. A target id of 0
 * is the parent, and the sizes 0 and -2 mean match-constraint and wrap-content.
 */
class ConstraintLambda(
    private val isTranslateVisible: Boolean,
    private val constraintLayout: LineContainerLayout,
    private val divider: SpacerView2,
    private val translateRowView: Ref.ObjectRef<LineContainerLayout>,
    private val sentenceView: SentenceView
) : (ConstraintSet) -> Unit {
    override fun invoke(constraintSet: ConstraintSet) {
        // Both translateRowView.element and sentenceView.translateRow are read with !!, so they
        // must be set whenever this flag is true. SentenceView sets them under the same condition
        // it passes in.
        if (isTranslateVisible) {
            constraintSet.connect(
                constraintLayout.id,
                6,
                0,
                6,
                AppTypography.getColumnSpacing()
            )
            constraintSet.connect(
                constraintLayout.id,
                7,
                divider.id,
                6,
                AppTypography.scaled(4)
            )
            constraintSet.connect(
                translateRowView.element!!.id,
                6,
                divider.id,
                7,
                AppTypography.scaled(4)
            )
            constraintSet.connect(
                translateRowView.element!!.id,
                7,
                0,
                7,
                AppTypography.getColumnSpacing()
            )
            constraintSet.connect(
                translateRowView.element!!.id,
                3,
                0,
                3
            )
            // Width 0 stretches the translation column between the divider and the parent end, and
            // its height follows its content.
            constraintSet.constrainWidth(
                translateRowView.element!!.id,
                0
            )
            constraintSet.constrainHeight(
                translateRowView.element!!.id,
                -2
            )
            // translateRow takes the translation column's horizontal extent and the parent's full
            // height, as a background for it.
            constraintSet.connect(
                sentenceView.translateRow!!.id,
                6,
                translateRowView.element!!.id,
                6
            )
            constraintSet.connect(
                sentenceView.translateRow!!.id,
                7,
                translateRowView.element!!.id,
                7
            )
            constraintSet.connect(
                sentenceView.translateRow!!.id,
                3,
                0,
                3
            )
            constraintSet.connect(
                sentenceView.translateRow!!.id,
                4,
                0,
                4
            )
            constraintSet.constrainWidth(
                sentenceView.translateRow!!.id,
                0
            )
            constraintSet.constrainHeight(
                sentenceView.translateRow!!.id,
                0
            )
        } else {
            // The id returned by connectAndGetId, called with start-to-parent-start arguments, has
            // its end tied to the parent end.
            constraintSet.connect(
                constraints.ConstraintHelper.connectAndGetId(constraintLayout, constraintSet, 6, 0, 6),
                7,
                0,
                7
            )
        }

        constraintSet.constrainWidth(
            constraints.ConstraintHelper.connectAndGetId(constraintLayout, constraintSet, 3, 0, 3),
            0
        )
        constraintSet.constrainHeight(
            constraintLayout.id,
            -2
        )
        // enBackColor spans the row horizontally and the parent vertically, with size 0 by 0 so
        // that these constraints decide it.
        constraintSet.connect(
            sentenceView.enBackColor.id,
            6,
            constraintLayout.id,
            6
        )
        constraintSet.connect(
            sentenceView.enBackColor.id,
            7,
            constraintLayout.id,
            7
        )
        constraintSet.connect(
            sentenceView.enBackColor.id,
            3,
            0,
            3
        )
        constraintSet.connect(
            sentenceView.enBackColor.id,
            4,
            0,
            4
        )
        constraintSet.constrainWidth(
            sentenceView.enBackColor.id,
            0
        )
        constraintSet.constrainHeight(
            sentenceView.enBackColor.id,
            0
        )
    }
}
