/*
 * Renders a white, rounded, elevated card with statistics for a dictionary collection preview: a
 * heading, then two label–value rows for the number of trainings and the last training date.
 * initUI reads the bound data and builds each row through addItem. It then stacks the heading and
 * both rows with a single ConstraintSet applied to the card. Each row is its own nested layout,
 * with a dashed divider filling the gap between label and value.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import app.evsator.DictionaryCollectionPreview
import app.layouts.DividerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor

@Keep
class ExamStatsViewItem(
    data: Any,
    tapCallback: Any,
    container: LineContainerLayout?,
    itemRecycler: ItemRecyclerView?
) : BaseRecyclerViewItem(data, tapCallback, container, itemRecycler) {

    /**
     * Width fills the parent and height wraps the content, so the card grows with the rows stacked
     * inside it. The surrounding container is made transparent so that only the card's own rounded
     * white background shows.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Builds one row and attaches it to item before returning it, so the caller only has to
     * position the returned container. The label is pinned to the row's start and the value to its
     * end, both centred vertically. Because the dashed divider spans the gap between them with a
     * scaled 4 on each side, its length shrinks as the label or value text grows.
     */
    private fun addItem(item: ExamStatsViewItem, title: String, value: String): LineContainerLayout {
        val cont = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        item.addView(cont)

        val titleTextView = StyledTextView(title)
        titleTextView.setTextSize(if (AppConstants.IS_TABLET) 20f else 18f)
        titleTextView.setTextColor("#111111".toColorInt())
        cont.addView(titleTextView)

        val valueTextView = StyledTextView(value, FontWeight.MEDIUM)
        valueTextView.setTextSize(22f)
        valueTextView.setTextColor("#3E59B9".toColorInt())
        cont.addView(valueTextView)

        val divider = DividerView()
        DividerView.applyDashedBackground(divider)
        cont.addView(divider)

        // The three children are added before cloning because clone copies the layout params of
        // the row's current children, and constraints are keyed by view id.
        val set = ConstraintSet()
        set.clone(cont)

        set.connect(titleTextView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.centerVertically(titleTextView.getId(), 0)
        set.constrainWidth(titleTextView.getId(), ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(titleTextView.getId(), ConstraintSet.WRAP_CONTENT)

        set.connect(valueTextView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.centerVertically(valueTextView.getId(), 0)
        set.constrainWidth(valueTextView.getId(), ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(valueTextView.getId(), ConstraintSet.WRAP_CONTENT)

        set.connect(
            divider.id,
            ConstraintSet.START,
            titleTextView.getId(),
            ConstraintSet.END,
            AppTypography.scaled(4)
        )
        set.connect(
            divider.id,
            ConstraintSet.END,
            valueTextView.getId(),
            ConstraintSet.START,
            AppTypography.scaled(4)
        )
        // The divider's bottom sits a scaled 4 above the label's bottom edge, so it runs along the
        // text baseline area rather than the row centre.
        set.connect(
            divider.id,
            ConstraintSet.BOTTOM,
            titleTextView.getId(),
            ConstraintSet.BOTTOM,
            AppTypography.scaled(4)
        )
        // Width 0 is match-constraint, which lets the divider take exactly the space between its
        // start and end anchors.
        set.constrainWidth(divider.id, 0)

        set.applyTo(cont)
        return cont
    }

    override fun initUI() {
        super.initUI()

        // The item only accepts DictionaryCollectionPreview data; any other type makes this cast
        // throw ClassCastException.
        val dto = data as DictionaryCollectionPreview

        setCornerRadiusAndColor(this, AppTypography.scaled(12), Color.WHITE)
        addElevation(this)

        val titleTextView = StyledTextView(
            Strings.localized("repeats"),
            FontWeight.MEDIUM
        )
        titleTextView.setTextSize(20f)
        titleTextView.setTextColor("#111111".toColorInt())
        addView(titleTextView)

        val repeatsTitle = Strings.localized("exam_repeats_count")
        val repeatsCount = dto.trainingsCount.toString()
        val timesTrainedCont = addItem(this, repeatsTitle, repeatsCount)

        val lastDateTitle = Strings.localized("exam_last_date")
        // An empty date string is shown as "-" so the row always has a visible value; otherwise
        // the stored text is shown unchanged.
        val lastDate = dto.trainingLastDate.isEmpty().let {
            if (it) "-" else dto.trainingLastDate
        }
        val lastTrainedCont = addItem(this, lastDateTitle, lastDate)

        // Cloning happens after the heading and both rows were added, so all three are part of the
        // set.
        val set = ConstraintSet()
        set.clone(this)

        set.connect(
            titleTextView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID,
            ConstraintSet.START, AppTypography.scaled(18)
        )
        set.connect(
            titleTextView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID,
            ConstraintSet.END, AppTypography.scaled(18)
        )
        set.connect(
            titleTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID,
            ConstraintSet.TOP, AppTypography.scaled(18)
        )
        // The heading is inset a scaled 18 from start, end and top. With width 0 it spans the full
        // width between those insets, and both rows copy its start and end, so all three share one
        // column.
        set.constrainWidth(titleTextView.getId(), 0)
        set.constrainHeight(titleTextView.getId(), ConstraintSet.WRAP_CONTENT)

        set.connect(
            timesTrainedCont.id,
            ConstraintSet.START,
            titleTextView.getId(),
            ConstraintSet.START
        )
        set.connect(
            timesTrainedCont.id, ConstraintSet.END, titleTextView.getId(),
            ConstraintSet.END
        )
        // The first row sits AppTypography.columnSpacing below the heading.
        set.connect(
            timesTrainedCont.id, ConstraintSet.TOP, titleTextView.getId(),
            ConstraintSet.BOTTOM, AppTypography.columnSpacing
        )
        set.constrainWidth(timesTrainedCont.id, 0)
        set.constrainHeight(timesTrainedCont.id, ConstraintSet.WRAP_CONTENT)

        set.connect(
            lastTrainedCont.id,
            ConstraintSet.START,
            timesTrainedCont.id,
            ConstraintSet.START
        )
        set.connect(
            lastTrainedCont.id, ConstraintSet.END, timesTrainedCont.id,
            ConstraintSet.END
        )
        set.connect(
            lastTrainedCont.id, ConstraintSet.TOP, timesTrainedCont.id,
            ConstraintSet.BOTTOM, AppTypography.scaled(12)
        )
        // Tying the last row's bottom to the parent closes the vertical chain, and that chain
        // gives the wrap-content card its height: 18 top inset, heading, spacing, first row, 12,
        // second row, 24.
        set.connect(
            lastTrainedCont.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM, AppTypography.scaled(24)
        )
        set.constrainWidth(lastTrainedCont.id, 0)
        set.constrainHeight(lastTrainedCont.id, ConstraintSet.WRAP_CONTENT)

        set.applyTo(this)
    }
}
