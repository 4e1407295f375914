/*
 * Builds one leaderboard row from a RankRow: a rank cell, the user's image, name, subtitle and
 * points, laid out with a ConstraintSet. The row for the signed-in user is drawn with a blue
 * background and white text. The first and last rows of a group get rounded top, bottom or all
 * corners, so consecutive rows read as one card. Every row except the last gets a divider at its
 * bottom; the last gets a bottom margin instead.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import constraints.ConstraintHelper
import app.quiz.RankRow
import app.callbacks2.AppTypography
import app.callbacks2.ConstraintSide
import app.callbacks2.setCornerRadiiForTabs
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import app.ui.util.AbstractDecoder

@Keep
internal class RatingViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout?,
    recyclerView: ItemRecyclerView?
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height from content.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        parent?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun initUI() {
        super.initUI()

        val ratingRow = data as RankRow
        val rank = ratingRow.rank
        val isLast = ratingRow.last

        val currentUserId = AbstractDecoder.getConfig().session.userId
        // The signed-in user's id is compared with the row's user id; a match switches every
        // colour below to the highlighted set.
        val isSelf = currentUserId == ratingRow.userId
        val bgColor = Color.parseColor(if (isSelf) "#7099F6" else "#FFFFFF")
        val startPositionColor = Color.parseColor(if (isSelf) "#FFFFFF" else "#111111")
        val nameColor = Color.parseColor(if (isSelf) "#FFFFFF" else "#111111")
        val subtitleColor = Color.parseColor(if (isSelf) "#FFFFFF" else "#878787")
        val pointsColor = Color.parseColor(if (isSelf) "#FFFFFF" else "#111111")

        setBackgroundColor(Color.TRANSPARENT)

        val parent = LineContainerLayout(height = -2)

        // A group of one row is checked first, because it needs all four corners rounded rather
        // than only the top or bottom pair.
        if (ratingRow.first && ratingRow.last) {
            setCornerRadiusAndColor(parent, AppTypography.textScale, bgColor)
        } else if (ratingRow.first) {
            setTopCornerRadii(parent, AppTypography.textScale, bgColor)
        } else if (ratingRow.last) {
            setCornerRadiiForTabs(parent, AppTypography.textScale, bgColor, listOf(ConstraintSide.BOTTOM_END, ConstraintSide.BOTTOM_START))
        } else {
            parent.setBackgroundColor(bgColor)
        }

        addView(parent)

        var positionView: View
        // Ranks 1 and 2 get their own medal images; every other rank of 3 or less gets the
        // third-place image, and ranks above 3 are shown as plain numbers.
        if(rank > 3) {
            positionView = StyledTextView(rank.toString())
            positionView.setTextSize(16.0f)
            positionView.setTextColor(startPositionColor)
        } else{
            var medalImage = "webp/ic_3rd_place.webp"
            if(rank == 1){
                medalImage = "webp/ic_1st_place.webp"
            }
            else if(rank == 2){
                medalImage = "webp/ic_2nd_place.webp"
            }
            positionView = CachedImageView(medalImage)
            positionView.layoutParams = ViewGroup.LayoutParams(
                AppTypography.scaled(24),
                AppTypography.scaled(24)
            )
        }
        parent.addView(positionView)
        // The image is keyed by the user id and sized 38 scaled units.
        val pinImage = CachedImageView(ratingRow.userId.toString(), AppTypography.scaled(38))
        parent.addView(pinImage)

        val nameLabel = StyledTextView(ratingRow.userName)
        nameLabel.setTextSize(14.0f)
        nameLabel.setTextColor(nameColor)
        parent.addView(nameLabel)

        val subtitleLabel = StyledTextView(ratingRow.subtitle)
        subtitleLabel.setTextSize(12.0f)
        subtitleLabel.setTextColor(subtitleColor)
        parent.addView(subtitleLabel)

        val pointsLabel = StyledTextView(ratingRow.points.toString())
        pointsLabel.setTextSize(16.0f)
        pointsLabel.setTextColor(pointsColor)
        parent.addView(pointsLabel)

        // The constraint set is cloned only after all five views are added, because clone copies
        // constraints for the parent's current children only.
        val cs = ConstraintSet()
        cs.clone(parent)
        cs.centerVertically(positionView.id, pinImage.id)
        // Centres the rank cell horizontally between the parent's start and the image's start,
        // i.e. inside the 54-unit strip the next line reserves.
        cs.center(positionView.id, 0, ConstraintSet.START, 0, pinImage.id, ConstraintSet.START, 0, 0.5f)
        cs.connect(pinImage.id, ConstraintSet.START, 0, ConstraintSet.START, AppTypography.scaled(54))
        cs.connect(pinImage.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, AppTypography.columnSpacing)
        cs.connect(pinImage.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        cs.connect(nameLabel.id, ConstraintSet.START, pinImage.id, ConstraintSet.END, AppTypography.scaled(14))
        // Name sits between the image and the points, 14 units from each, so a long name cannot
        // overlap the score.
        cs.connect(nameLabel.id, ConstraintSet.END, pointsLabel.id, ConstraintSet.START, AppTypography.scaled(14))
        cs.connect(nameLabel.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, AppTypography.columnSpacing)

        // The returned id is then tied to the name's start, aligning the subtitle beneath the
        // name's left edge.
        val barrier = ConstraintHelper.constrainSizeAndGetId(nameLabel, cs, 0, -2, subtitleLabel)
        cs.connect(barrier, ConstraintSet.START, nameLabel.id, ConstraintSet.START)

        cs.connect(subtitleLabel.id, ConstraintSet.END, nameLabel.id, ConstraintSet.END)
        cs.connect(subtitleLabel.id, ConstraintSet.TOP, nameLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(2))
        cs.connect(subtitleLabel.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.columnSpacing)
        val barrier2 = ConstraintHelper.constrainSizeAndGetId(subtitleLabel, cs, 0, -2, pointsLabel)
        cs.connect(barrier2, ConstraintSet.END, 0, ConstraintSet.END, AppTypography.columnSpacing)
        // The points are centred vertically on the image, like the rank cell.
        cs.centerVertically(pointsLabel.id, pinImage.id)

        cs.applyTo(parent)

        // The divider is added after applyTo, so it is positioned only by constrainBottomMargin,
        // not by the set above.
        if (isLast) {
            AbstractDecoder.constrainTopAndBottomMargins(this, parent, 0, AppTypography.columnSpacing)
        } else {
            val divider: View = DividerView()
            parent.addView(divider)

            AbstractDecoder.constrainBottomMargin(parent, divider, 0)
        }
    }
}
