/*
 * Renders a finished duel as a bordered, elevated card. It shows the final result and score, a
 * line built from getOpponentDate(), and an avatar at the top end. The result picks the title's
 * text and color together. A single ConstraintSet then lays out the three views.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ChoiceQuestion as DuelFinishedGame
import app.evsator.GameResult as DuelGameResult
import app.layouts.CachedImageView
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
class DuelFinishedGameViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * Fills the parent's width and wraps its height to the contents.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun initUI() {
        super.initUI()

        // The cast throws ClassCastException for any data that is not a DuelFinishedGame.
        val item = data as DuelFinishedGame
        val stroke = Color.parseColor("#DEDEDE")
        setStrokeBackground(
            defaultCornerRadius,
            -1,
            1.scaled(),
            stroke
        )
        addElevation()

        // Text and color come out as one Pair, so each result keeps its label and tint matched.
        // For example, USER_WIN with counts 5 and 2 gives "<win> 5:2" in green, while DRAWS uses
        // the dark text color.
        val (titleValue, titleColor) = when (item.result) {
            DuelGameResult.USER_WIN -> "${localize("duel_win")} ${item.userRightCount}:${item.opponentRightCount}" to Color.parseColor(
                "#3CBB5F"
            )

            DuelGameResult.USER_LOSE -> "${localize("duel_lose")} ${item.userRightCount}:${item.opponentRightCount}" to Color.parseColor(
                "#E34034"
            )

            DuelGameResult.DRAWS -> "${localize("duel_draw")} ${item.userRightCount}:${item.opponentRightCount}" to Color.parseColor(
                "#111111"
            )
        }

        val title = StyledTextView(titleValue, FontWeight.MEDIUM)
        title.setTextSize(16f)
        title.setTextColor(titleColor)
        addView(title)

        // The localized prefix is followed by getOpponentDate(); no text color is set here, unlike
        // the title.
        val subtitle = StyledTextView(
            "${localize("duel_in_game_with")} ${item.getOpponentDate()}"
        )
        subtitle.setTextSize(14f)
        addView(subtitle)

        val avatar = CachedImageView(
            item.getOpponentProgressCountText(),
            48.scaled()
        )
        addView(avatar)

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        applyFinishedConstraints(title, avatar, subtitle, constraintSet)
        constraintSet.applyTo(this)
    }

    /**
     * Lays out the same shape as the active-game row but with two texts. The title spans from 24
     * scaled units at the start to columnSpacing before the avatar. The subtitle copies its edges
     * 4 scaled units below and is anchored 20 scaled units above the bottom.
     */
    private fun applyFinishedConstraints(
        title: StyledTextView,
        avatar: CachedImageView,
        subtitle: StyledTextView,
        builder: ConstraintSet
    ) {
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
            avatar.id,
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
        // Width 0 is MATCH_CONSTRAINT, so the title wraps within its column instead of overlapping
        // the avatar.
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
            4.scaled()
        )
        builder.connect(
            subtitle.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            20.scaled()
        )

        builder.constrainWidth(subtitle.id, 0)
        builder.constrainHeight(subtitle.id, ConstraintSet.WRAP_CONTENT)

        // The avatar is pinned only at top and end, columnSpacing from each edge.
        builder.connect(
            avatar.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            columnSpacing
        )
        builder.connect(
            avatar.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            columnSpacing
        )
    }
}
