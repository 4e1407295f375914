/*
 * Renders a duel still in progress as a card whose look depends on whose move it is. initUI reads
 * an ActiveGame and installs a tap action that opens either the game screen or its info screen. It
 * builds an avatar and three stacked texts: status, running score and round. On the user's turn it
 * uses a solid blue fill with white text; otherwise a bordered, elevated card with the score
 * tinted by result. One ConstraintSet then puts the avatar at the top end and the texts to its
 * left.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ActiveState
import app.evsator.ActiveGame as DuelActiveGame
import app.evsator.GameResult as DuelGameResult
import app.fragments.duel.DuelGameFragment
import app.fragments.duel.DuelGameInfoFragment
import app.layouts.CachedImageView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.ui.util.AbstractDecoder
import app.billing.AppActions
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.columnSpacing
import app.callbacks2.defaultCornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import localization.localize
import utils.replaceFragment

@Keep
class DuelActiveGameViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun initUI() {
        super.initUI()

        val item = data as DuelActiveGame
        // Every state other than WAITING counts as the user's turn; this flag drives both the
        // title text and the whole color scheme below.
        val isUserTurn = item.state != ActiveState.WAITING
        // The active player opens the game itself, anyone else sees its info screen
        tapCallback = {
            val contestId = item.id
            if (item.getSelectedUserProgressCount() == AbstractDecoder.getConfig().user.id) {
                // With no current activity the safe calls skip navigation, so the tap does
                // nothing.
                AppActions.activity?.supportFragmentManager?.let {
                    replaceFragment(it, DuelGameFragment(contestId), true)
                }
            } else {
                AppActions.activity?.supportFragmentManager?.let {
                    replaceFragment(it, DuelGameInfoFragment(contestId), true)
                }
            }
        }

        // The avatar is built from getOpponentProgressCountText() at 48 scaled units.
        val avatar = CachedImageView(
            item.getOpponentProgressCountText(),
            48.scaled()
        )
        addView(avatar)

        val titleText = StyledTextView(font = FontWeight.MEDIUM)
        titleText.setTextSize(18f)
        addView(titleText)

        val resultText = StyledTextView(font = FontWeight.MEDIUM)
        resultText.setTextSize(14f)
        addView(resultText)

        val roundText = StyledTextView()
        roundText.setTextSize(14f)
        addView(roundText)

        // Checked in order: the user's turn comes first. Otherwise a non-null getOpponentDate()
        // gives the opponent-step label followed by that value. Only when both fail does it show
        // the search-opponent text.
        titleText.text = when {
            isUserTurn -> localize("duel_your_turn")
            item.getOpponentDate() != null -> "${localize("duel_opponent_step")} ${item.getOpponentDate()}"
            else -> localize("duel_search_opponent")
        }

        // Exhaustive over the three results, each label followed by user count, colon, opponent
        // count; for example counts 4 and 2 give "<label> 4:2".
        resultText.text = when (item.result) {
            DuelGameResult.USER_WIN -> "${localize("duel_user_wins")} ${item.userRightCount}:${item.opponentRightCount}"
            DuelGameResult.USER_LOSE -> "${localize("duel_user_lose")} ${item.userRightCount}:${item.opponentRightCount}"
            DuelGameResult.DRAWS -> "${localize("duel_user_draws")} ${item.userRightCount}:${item.opponentRightCount}"
        }
        roundText.text = "${localize("duel_round")} ${item.getCurrentRoundNumber()}"

        // On the user's turn the card gets a filled background with no elevation, and all three
        // texts turn white whatever the result.
        if (isUserTurn) {
            setCornerRadiusAndColor(defaultCornerRadius, Color.parseColor("#7099F6"))

            titleText.setTextColor(Color.WHITE)
            resultText.setTextColor(Color.WHITE)
            roundText.setTextColor(Color.WHITE)
        } else {
            setStrokeBackground(
                defaultCornerRadius,
                -1,
                1.scaled(),
                Color.parseColor("#DEDEDE")
            )
            addElevation()

            titleText.setTextColor(Color.parseColor("#111111"))
            roundText.setTextColor(Color.parseColor("#111111"))

            // Off-turn, only the score line is tinted by outcome: green for a win, red for a loss,
            // the dark text color for a draw.
            when (item.result) {
                DuelGameResult.USER_WIN -> resultText.setTextColor(Color.parseColor("#3CBB5F"))
                DuelGameResult.USER_LOSE -> resultText.setTextColor(Color.parseColor("#E34034"))
                DuelGameResult.DRAWS -> resultText.setTextColor(Color.parseColor("#111111"))
            }
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        applyRowConstraints(titleText, avatar, resultText, roundText, constraintSet)
        constraintSet.applyTo(this)
    }

    /**
     * The avatar sits at the top end, columnSpacing from the top and end edges. The title spans
     * from 24 scaled units at the start to columnSpacing before the avatar. The result and round
     * lines copy the title's edges, stacked 2 then 6 scaled units below. The round line is the
     * only one anchored to the bottom.
     */
    private fun applyRowConstraints(
        titleText: StyledTextView,
        avatar: CachedImageView,
        resultText: StyledTextView,
        roundText: StyledTextView,
        builder: ConstraintSet
    ) {
        builder.connect(
            titleText.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            24.scaled()
        )
        builder.connect(
            titleText.id,
            ConstraintSet.END,
            avatar.id,
            ConstraintSet.START,
            columnSpacing
        )
        builder.connect(
            titleText.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            columnSpacing
        )
        // Width 0 is MATCH_CONSTRAINT, so the title wraps inside the column left of the avatar;
        // the two lines below reuse these edges the same way.
        builder.constrainWidth(titleText.id, 0)
        builder.constrainHeight(titleText.id, ConstraintSet.WRAP_CONTENT)

        builder.connect(
            resultText.id,
            ConstraintSet.START,
            titleText.id,
            ConstraintSet.START
        )
        builder.connect(
            resultText.id,
            ConstraintSet.END,
            titleText.id,
            ConstraintSet.END
        )
        builder.connect(
            resultText.id,
            ConstraintSet.TOP,
            titleText.id,
            ConstraintSet.BOTTOM,
            2.scaled()
        )
        builder.constrainWidth(resultText.id, 0)
        builder.constrainHeight(resultText.id, ConstraintSet.WRAP_CONTENT)

        builder.connect(
            roundText.id,
            ConstraintSet.START,
            titleText.id,
            ConstraintSet.START
        )
        builder.connect(
            roundText.id,
            ConstraintSet.END,
            titleText.id,
            ConstraintSet.END
        )
        builder.connect(
            roundText.id,
            ConstraintSet.TOP,
            resultText.id,
            ConstraintSet.BOTTOM,
            6.scaled()
        )
        builder.connect(
            roundText.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            columnSpacing
        )

        builder.constrainWidth(roundText.id, 0)
        builder.constrainHeight(roundText.id, ConstraintSet.WRAP_CONTENT)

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
