/*
 * Builds a single-column rating list under a header row, with a title chosen by rating type on the
 * left and a point-type label on the right. It reuses the recycler from the base initUI, then
 * replaces that recycler's extra-download callback with a no-op, so only the first download posted
 * by the base runs. The header views and the recycler are then tied together in one ConstraintSet.
 * The recycler hangs below the title and stretches to the parent's bottom. super.initUI must run
 * first, because the constraints here refer to peRecyclerView.
 */
package app.fragments.lists

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.RatingType
import app.fragments.PEFragmentLayout
import app.layouts.StyledTextView
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight

/**
 * ratingType selects the title text, and pointTypeText defaults to the localized "points" string.
 */
abstract class BaseRatingListFragment(
    private val ratingType: RatingType,
    private val pointTypeText: String = Strings.localized("points")
) : BaseListFragment() {

    override val tabBarVisible: Boolean = false

    override fun initUI() {
        super.initUI()
        val parseColor = Color.parseColor("#F3F7FC")
        layout.setBackgroundColor(parseColor)
        // Overwrites the callback set in the base initUI, so the recycler's extra-download
        // requests no longer start a download.
        peRecyclerView.additionalDownloadCallback = {}
        peRecyclerView.spanCount = 1
        peRecyclerView.hInset = AppTypography.getColumnSpacing()
        peRecyclerView.vInset = 0
        peRecyclerView.setBackgroundColor(parseColor)
        // Matching is by ordinal, so the first three RatingType constants in declaration order map
        // to day, week and month, and any later constant throws when initUI runs.
        val ratingTitle = when (ratingType.ordinal) {
            0 -> Strings.localized("duel_rating_day")
            1 -> Strings.localized("duel_rating_week")
            2 -> Strings.localized("duel_rating_month")
            else -> throw NoWhenBranchMatchedException()
        }
        val styledTextView = StyledTextView(ratingTitle, FontWeight.MEDIUM)
        styledTextView.textSize = 18.0f
        styledTextView.setTextColor(Color.parseColor("#111111"))
        layout.addView(styledTextView)
        val styledTextView2 = StyledTextView(pointTypeText)
        styledTextView2.textSize = 16.0f
        styledTextView2.setTextColor(Color.parseColor("#878787"))
        layout.addView(styledTextView2)
        // One scaled value is used for the title's start and top margins and the label's end
        // margin.
        val scaled = AppTypography.getScaled(24)
        val fragmentLayout: PEFragmentLayout? = layout
        if (fragmentLayout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(fragmentLayout)
            // The title is pinned to the parent's start and top with a scaled 24 margin.
            constraintSet.connect(styledTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled)
            constraintSet.connect(styledTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, scaled)
            constraintSet.constrainHeight(styledTextView.id, ConstraintSet.WRAP_CONTENT)
            // The point-type label sits at the parent's end and is placed against the title's top
            // and bottom.
            constraintSet.connect(styledTextView2.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled)
            // Centering between the title's top and bottom with bias 0.5 lines the label up
            // vertically with the title.
            constraintSet.center(styledTextView2.id, styledTextView.id, ConstraintSet.TOP, 0, styledTextView.id, ConstraintSet.BOTTOM, 0, 0.5f)
            constraintSet.connect(peRecyclerView.id, ConstraintSet.TOP, styledTextView.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            constraintSet.connect(peRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // MATCH_CONSTRAINT lets the recycler fill the height from column spacing below the
            // title down to the parent's bottom.
            constraintSet.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(fragmentLayout)
        }
    }
}
