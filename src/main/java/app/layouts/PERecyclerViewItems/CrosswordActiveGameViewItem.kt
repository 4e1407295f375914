/*
 * Renders a crossword entry as a bordered, elevated card. The card shows a title with the
 * crossword's id, a line counting solved words against all words, and a circular progress
 * indicator. initUI adds the three views. One ConstraintSet then places the progress view at the
 * top end and stacks title and subtitle to its left.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CrosswordInfo
import app.layouts.CircularProgressView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.defaultCornerRadius
import app.callbacks2.scaled
import app.callbacks2.setStrokeBackground
import localization.localize

@Keep
class CrosswordActiveGameViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * The row fills its parent's width and takes the height of its contents.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun initUI() {
        super.initUI()

        // The cast throws ClassCastException if the row holds anything but a CrosswordInfo.
        val contest = (data as CrosswordInfo)

        setStrokeBackground(
            defaultCornerRadius,
            -1,
            1.scaled(),
            Color.parseColor("#DEDEDE")
        )
        addElevation()

        val title = StyledTextView(
            text = "${localize("crossword")} №${contest.crossword?.id}",
            font = FontWeight.MEDIUM
        )
        title.setTextSize(16f)
        title.setTextColor(Color.parseColor("#111111"))
        addView(title)

        // Built as label, solved words, "out of", all words. For example, 3 and 10 give "<solved> 3
        // <out of> 10".
        val subtitle = StyledTextView(
            text = "${localize("crossword_words_solved_v2")} ${contest.crossword?.words?.count { it.solved }} ${
                localize(
                    "out_of"
                )
            } ${contest.crossword?.words?.size}"
        )
        subtitle.setTextSize(14f)
        subtitle.setTextColor(Color.parseColor("#878787"))
        addView(subtitle)

        val progressView = CircularProgressView(40.scaled())
        // With no crossword the indicator is set to 0 instead of being left unset.
        progressView.setProgress(contest.crossword?.progressPercent ?: 0)
        addView(progressView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        applyProgressRowConstraints(progressView, title, subtitle, constraintSet)
        constraintSet.applyTo(this)
    }

    /**
     * The progress view sits at the top end, 24 scaled units from the end edge and columnSpacing
     * from the top. The title runs from 24 scaled units at the start to columnSpacing before the
     * progress view, so it never extends under it. The subtitle copies the title's edges 6 scaled
     * units lower.
     */
    private fun applyProgressRowConstraints(
        progressView: CircularProgressView,
        title: StyledTextView,
        subtitle: StyledTextView,
        builder: ConstraintSet
    ) {
        builder.connect(
            progressView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            24.scaled()
        )
        builder.connect(
            progressView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            columnSpacing
        )

        builder.connect(
            title.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            24.scaled()
        )
        builder.connect(
            title.id,
            ConstraintSet.END,
            progressView.id,
            ConstraintSet.START,
            columnSpacing
        )
        builder.connect(
            title.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            columnSpacing
        )
        // Width 0 is MATCH_CONSTRAINT: the title fills exactly the space between its start and end
        // anchors and wraps within it.
        builder.constrainWidth(title.id, 0)
        builder.constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)

        builder.connect(
            subtitle.id,
            ConstraintSet.START,
            title.id,
            ConstraintSet.START
        )
        builder.connect(
            subtitle.id,
            ConstraintSet.END,
            title.id,
            ConstraintSet.END
        )
        builder.connect(
            subtitle.id,
            ConstraintSet.TOP,
            title.id,
            ConstraintSet.BOTTOM,
            6.scaled()
        )
        // The subtitle is the only view anchored to the card's bottom, closing the chain of title,
        // gap and subtitle.
        builder.connect(
            subtitle.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            columnSpacing
        )

        builder.constrainWidth(subtitle.id, 0)
        builder.constrainHeight(subtitle.id, ConstraintSet.WRAP_CONTENT)
    }
}
