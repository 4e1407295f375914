/*
 * Shows the result screen for one duel game. It fetches the game from the server, then builds a
 * scrolling column of cards from the returned InputQuestion. Control runs from initUI to
 * startDownload to downloadCompleted, which builds an optional waiting card, the two-player score
 * card, the per-round answer history and a button to the full history, then starts a countdown.
 * The fields gameInfo, time and startTime are shared state: the download and waiting-card code
 * write them and the timer reads them. A failed fetch shows a no-connection view whose retry
 * repeats the download, and the timer pauses and resumes with the fragment's active state.
 */
package app.fragments.duel

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.CenterSpacerView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.ui.util.AbstractDecoder.Companion.getConfig as account
import constraints.constrainStartAndEnd
import app.evsator.ActiveState
import app.evsator.GameResult
import app.evsator.InputQuestion
import app.evsator.Round
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.TimeFormat

/**
 * gameId picks the game fetched from "/games/duel/{gameId}". No content view is built until that
 * fetch returns a non-null response.
 */
class DuelGameInfoFragment(private val gameId: Int) : BaseFragment() {
    override val title: String = Strings.localized("duel_game_result_title")
    override val tabBarVisible: Boolean = false

    /**
     * Countdown label. It stays null unless createWaitingLayout built the waiting card, and
     * startTimer does nothing while it is null.
     */
    private var time: StyledTextView? = null
    /**
     * Epoch second at which the waiting card was built. The countdown measures elapsed time from
     * this value.
     */
    private var startTime = 0L

    /**
     * Set only by the success callback in startDownload. Every create method reads it, so they may
     * run only after a successful download.
     */
    lateinit var gameInfo: InputQuestion

    /**
     * Both this and updater are non-null only while a countdown tick is scheduled, and removeTimer
     * clears them together.
     */
    private var handler: Handler? = null
    private var updater: Runnable? = null

    /**
     * Lays out one round row. The title runs across the top, the two answer-icon rows are
     * vertically centred at the left and right, and the description sits between the two rows
     * under the title. On tablets each icon row is centred in its half, between a parent edge and
     * the spacer, with 36 scaled units to the spacer. On phones the rows are pinned to the parent
     * edges with small spacing. Every view must already be a child of contentLayout, because clone
     * records constraints only for existing children.
     */
    private fun createRoundConstraints(title: StyledTextView, description: StyledTextView, leftLayout: LineContainerLayout, rightLayout: LineContainerLayout, customSpacerForBgConst: SpacerView2, contentLayout: ConstraintLayout) {
        ConstraintSet().apply {
            clone(contentLayout)
            connect(title.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
            connect(title.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
            connect(title.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getSpacingSmall())
            constrainWidth(title.getId(), ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(title.getId(), ConstraintSet.WRAP_CONTENT)

            connect(description.getId(), ConstraintSet.START, leftLayout.getId(), ConstraintSet.END)
            connect(description.getId(), ConstraintSet.END, rightLayout.getId(), ConstraintSet.START)
            connect(description.getId(), ConstraintSet.TOP, title.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(2))
            connect(description.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getSpacingSmall())
            constrainWidth(description.getId(), ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(description.getId(), ConstraintSet.WRAP_CONTENT)

            centerVertically(leftLayout.getId(), ConstraintSet.PARENT_ID)
            centerVertically(rightLayout.getId(), ConstraintSet.PARENT_ID)

            if (tablet) {
                center(leftLayout.getId(), ConstraintSet.PARENT_ID, ConstraintSet.START, 0, customSpacerForBgConst.getId(), ConstraintSet.START, AppTypography.scaled(36), 0.5f)
                center(rightLayout.getId(), customSpacerForBgConst.getId(), ConstraintSet.END, AppTypography.scaled(36), ConstraintSet.PARENT_ID, ConstraintSet.END, 0, 0.5f)
            } else {
                connect(leftLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
                connect(rightLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
            }

            applyTo(contentLayout)
        }
    }

    /**
     * Builds a horizontal row of exactly three answer icons, for indices 0, 1 and 2, whatever the
     * length of answers. The first icon is pinned to the row's start and the third to its end,
     * with 6 scaled units between neighbours. The row is added to the parent before it is
     * returned, so the caller can constrain it by id.
     */
    private fun createAnswersLayout(
        layout: LineContainerLayout,
        round: Round,
        answers: List<out String?>
    ): LineContainerLayout {
        val answersLayout = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)

        layout.addView(answersLayout)

        val answer1 = createAnswerImage(answers, round, answersLayout, 0)
        val answer2 = createAnswerImage(answers, round, answersLayout, 1)
        val answer3 = createAnswerImage(answers, round, answersLayout, 2)

        // The clone happens only after all three icons are added, so that their ids are known to
        // the ConstraintSet.
        ConstraintSet().apply {
            clone(answersLayout)
            connect(answer1.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            centerVertically(answer1.getId(), ConstraintSet.PARENT_ID)
            connect(answer2.getId(), ConstraintSet.START, answer1.getId(), ConstraintSet.END, AppTypography.scaled(6))
            centerVertically(answer2.getId(), ConstraintSet.PARENT_ID)
            connect(answer3.getId(), ConstraintSet.START, answer2.getId(), ConstraintSet.END, AppTypography.scaled(6))
            connect(answer3.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            centerVertically(answer3.getId(), ConstraintSet.PARENT_ID)
            applyTo(answersLayout)
        }

        return answersLayout
    }

    /**
     * Picks the icon for one answer slot by comparing answers[index] with the correctText of the
     * round's question at the same index. Example: answers ["cat", "timeout"] against correct
     * texts ["cat", "dog", "sun"] give a correct icon, then a clock, then another clock for the
     * absent third answer.
     */
    private fun createAnswerImage(answers: List<out String?>, round: Round, layout: LineContainerLayout, index: Int): CachedImageView {
        val answer = answers.getOrNull(index)
        val questions = round.questions

        // A missing or timed-out answer is shown as a clock
        val imageResource = if (answer == null || answer == "timeout") {
            R.drawable.ic_clock
        } else {
            // An answer with no question at the same position cannot be judged, so it also falls
            // back to the clock.
            val questionAnswer = questions.getOrNull(index)
            if (questionAnswer != null) {
                if (questionAnswer.correctText == answer) {
                    R.drawable.ic_danetka_correct_counter
                } else {
                    R.drawable.ic_danetka_incorrect_counter
                }
            } else {
                R.drawable.ic_clock
            }
        }

        val answerImage = CachedImageView(imageResource, true)

        // Only clock icons are tinted grey. Correct and incorrect icons keep their own colours.
        if (imageResource == R.drawable.ic_clock) {
            answerImage.setColorFilter(Color.parseColor("#B2B2B2"))
        }

        layout.addView(answerImage)

        return answerImage
    }

    /**
     * Builds the white, grey-bordered history card. It stacks one row per entry of
     * gameInfo.rounds, linking each row's top to the previous row's bottom and giving rows after
     * index 0 a grey separator on top. If rounds is null the card stays empty.
     */
    private fun createHistoryLayout(contentLayout: ConstraintLayout): LineContainerLayout {
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        layout.setStrokeBackground(
            cornerRadius = AppTypography.getTextScale(),
            backgroundColor = Color.WHITE,
            strokeWidth = AppTypography.scaled(1),
            strokeColor = Color.parseColor("#DEDEDE")
        )
        contentLayout.addView(layout)
        contentLayout.constrainStartAndEnd(layout, AppTypography.getSpacingSmall(), AppTypography.getSpacingSmall())

        // Holds the id of the last row actually added. A round whose row is null is skipped
        // without updating this, so the next row attaches to the last one shown.
        var prevLayoutId: Int = View.NO_ID
        gameInfo.rounds?.forEachIndexed { index, _ ->
            createHistoryRoundLayout(index)?.let { roundLayout ->
                if (index > 0) {
                    roundLayout.addTopLine(Color.parseColor("#DEDEDE"))
                }

                layout.addView(roundLayout)

                ConstraintSet().apply {
                    clone(layout)

                    // The first row added attaches to the card's top edge.
                    if (prevLayoutId == View.NO_ID) {
                        connect(roundLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    } else {
                        connect(roundLayout.getId(), ConstraintSet.TOP, prevLayoutId, ConstraintSet.BOTTOM)
                    }

                    applyTo(layout)
                }
                prevLayoutId = roundLayout.getId()
            }
        }

        return layout
    }

    /**
     * Builds one round row from gameInfo.roundAnswers at the given position. It returns null when
     * roundAnswers is null or has no entry there. The title counts rounds from 1, so position 0
     * shows as "1" followed by the localized round label.
     */
    private fun createHistoryRoundLayout(roundNumber: Int): LineContainerLayout? {
        return gameInfo.roundAnswers?.getOrNull(roundNumber)?.let { round ->
            val answers = round.questions

            val layout = LineContainerLayout(height = WRAP_CONTENT)
            layout.setBackgroundColor(Color.TRANSPARENT)

            val title = StyledTextView("${roundNumber + 1} ${Strings.localized("duel_round_small")}", FontWeight.MEDIUM)
            title.textSize = 16.0f
            // 4 is View.TEXT_ALIGNMENT_CENTER.
            title.textAlignment = 4
            title.setTextColor(Color.parseColor("#111111"))
            layout.addView(title)

            val isRussian = Strings.settings().language.value == "ru"

            val description = StyledTextView("")
            description.textSize = 14.0f
            description.textAlignment = 4
            description.setTextColor(Color.parseColor("#111111"))
            layout.addView(description)

            // The left row judges each question's userAnswer and the right row its errorText. Both
            // are compared with the same round's correctText values in createAnswerImage.
            val leftLayout = createAnswersLayout(layout, round, answers.map { it.userAnswer })
            val rightLayout = createAnswersLayout(layout, round, answers.map { it.errorText })
            // This spacer is the middle anchor that createRoundConstraints uses on tablets to
            // split the row into two halves.
            val customSpacerForBgConst = SpacerView2(0.5f)
            layout.addView(customSpacerForBgConst)

            createRoundConstraints(title, description, leftLayout, rightLayout, customSpacerForBgConst, layout)

            layout
        }
    }

    /**
     * Builds the two-player card, with the signed-in account on the left and the opponent on the
     * right. The halves are split around a spacer with a gap of 4 scaled units on tablets and 8 on
     * phones on each side. Each half fills the width between its outer edge and the spacer.
     */
    private fun createPlayersLayout(contentLayout: ConstraintLayout): LineContainerLayout {
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        contentLayout.addView(layout)
        contentLayout.constrainStartAndEnd(layout, AppTypography.getSpacingSmall(), AppTypography.getSpacingSmall())

        // Until the state is GAME_FINISHED both players are treated as a draw, which colours both
        // scores neutral.
        val resultForUser = if (gameInfo.state == ActiveState.GAME_FINISHED) {
            gameInfo.winner
        } else {
            GameResult.DRAWS
        }

        // The opponent's result mirrors the user's
        val resultForPlayer = if (gameInfo.state == ActiveState.GAME_FINISHED) {
            when (gameInfo.winner) {
                GameResult.USER_WIN -> GameResult.USER_LOSE
                GameResult.USER_LOSE -> GameResult.USER_WIN
                GameResult.DRAWS -> GameResult.DRAWS
            }
        } else {
            GameResult.DRAWS
        }

        // The left player comes from the account config and the right from the game data. A null
        // opponentName shows as an empty name.
        val firstUserLayout = createPlayerLayout(layout, account().user.id, account().user.name, gameInfo.userScore, resultForUser)
        val secondUserLayout = createPlayerLayout(layout, gameInfo.opponentId.toInt(), gameInfo.opponentName ?: "", gameInfo.opponentScore, resultForPlayer)
        val customSpacerForBgConst = SpacerView2(0.5f)
        layout.addView(customSpacerForBgConst)

        ConstraintSet().apply {
            clone(layout)
            connect(firstUserLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // The end margin here, together with the matching start margin of the second player,
            // makes the gap around the central spacer.
            connect(firstUserLayout.getId(), ConstraintSet.END, customSpacerForBgConst.getId(), ConstraintSet.START, if (tablet) AppTypography.scaled(4) else AppTypography.scaled(8))
            constrainWidth(firstUserLayout.getId(), ConstraintSet.MATCH_CONSTRAINT)
            centerVertically(firstUserLayout.getId(), ConstraintSet.PARENT_ID)
            connect(secondUserLayout.getId(), ConstraintSet.START, customSpacerForBgConst.getId(), ConstraintSet.END, if (tablet) AppTypography.scaled(4) else AppTypography.scaled(8))
            connect(secondUserLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constrainWidth(secondUserLayout.getId(), ConstraintSet.MATCH_CONSTRAINT)
            centerVertically(secondUserLayout.getId(), ConstraintSet.PARENT_ID)
            applyTo(layout)
        }

        return layout
    }

    /**
     * Builds one player's tile: an avatar loaded by user id, a single-line name cut off with an
     * ellipsis, and a score coloured by resolution. The colour is green for USER_WIN, red for
     * USER_LOSE and near-black for DRAWS. A bordered white view stretched behind the content acts
     * as the tile's card. On tablets the avatar sits at the left, with name and score stacked to
     * its right around a centre spacer. On phones the avatar, name and score are stacked and
     * centred.
     */
    private fun createPlayerLayout(layout: LineContainerLayout, userId: Int, userName: String, points: Int, resolution: GameResult): LineContainerLayout {
        val userLayout = LineContainerLayout(height = WRAP_CONTENT)
        userLayout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        layout.addView(userLayout)

        val customSpacerForBgView = LineContainerLayout()
        customSpacerForBgView.setStrokeBackground(
            cornerRadius = AppTypography.getTextScale(),
            backgroundColor = Color.WHITE,
            strokeWidth = AppTypography.scaled(1),
            strokeColor = Color.parseColor("#DEDEDE")
        )
        userLayout.addView(customSpacerForBgView)

        // The avatar is 64 scaled units on tablets and 48 on phones.
        val image = CachedImageView(userId.toString(), AppTypography.scaled(if (tablet) 64 else 48))
        userLayout.addView(image)

        val name = StyledTextView(userName)
        name.textSize = if (tablet) 20.0f else 14.0f
        // 5 is View.TEXT_ALIGNMENT_VIEW_START and 4 is View.TEXT_ALIGNMENT_CENTER, so the name is
        // start-aligned on tablets and centred on phones.
        name.textAlignment = if (tablet) 5 else 4
        name.maxLines = 1
        name.setEllipsize(TextUtils.TruncateAt.END)
        name.setTextColor(Color.parseColor("#878787"))
        userLayout.addView(name)

        // Tablets show the number with its pluralized label: points = 5 gives "5 " followed by
        // pluralized(5, "points_plural"). Phones show only "5".
        val score = StyledTextView(if (tablet) {"$points ${Strings.pluralized(points, "points_plural")}"} else { points.toString() }, FontWeight.MEDIUM)
        score.textSize = if (!tablet) 24.0f else 20.0f
        score.textAlignment = if (!tablet) 4 else 5
        score.setTextColor(
            Color.parseColor(
                when (resolution) {
                    GameResult.USER_WIN -> "#3CBB5F"
                    GameResult.USER_LOSE -> "#E34034"
                    GameResult.DRAWS -> "#111111"
                }
            )
        )
        userLayout.addView(score)

        // On tablets the name is placed just above this spacer and the score just below it, 2
        // scaled units away on each side.
        val customSpacerForBgConst = CenterSpacerView(0.5f)
        userLayout.addView(customSpacerForBgConst)

        ConstraintSet().apply {
            clone(userLayout)
            connect(customSpacerForBgView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(customSpacerForBgView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(customSpacerForBgView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // On phones the card begins 24 scaled units below the tile's top while the avatar is
            // pinned to the very top, so the avatar overlaps the card's upper edge.
            connect(customSpacerForBgView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, if (tablet) 0 else AppTypography.scaled(24))
            constrainWidth(customSpacerForBgView.getId(), ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(customSpacerForBgView.getId(), ConstraintSet.MATCH_CONSTRAINT)

            constrainWidth(name.getId(), ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(name.getId(), ConstraintSet.WRAP_CONTENT)
            constrainWidth(score.getId(), ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(score.getId(), ConstraintSet.WRAP_CONTENT)

            if (tablet) {
                connect(image.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(36))
                connect(image.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getSpacingSmall())
                connect(image.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.getSpacingSmall())

                connect(name.getId(), ConstraintSet.START, image.getId(), ConstraintSet.END, AppTypography.scaled(24))
                connect(name.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
                connect(name.getId(), ConstraintSet.BOTTOM, customSpacerForBgConst.getId(), ConstraintSet.TOP, AppTypography.scaled(2))

                connect(score.getId(), ConstraintSet.START, name.getId(), ConstraintSet.START)
                connect(score.getId(), ConstraintSet.END, name.getId(), ConstraintSet.END)
                connect(score.getId(), ConstraintSet.TOP, customSpacerForBgConst.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(2))
            } else {
                connect(image.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                centerHorizontally(image.getId(), ConstraintSet.PARENT_ID)
                connect(name.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
                connect(name.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
                connect(name.getId(), ConstraintSet.TOP, image.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(5))

                connect(score.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
                connect(score.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
                connect(score.getId(), ConstraintSet.TOP, name.getId(), ConstraintSet.BOTTOM)
                connect(score.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(6))
            }

            applyTo(userLayout)
        }

        return userLayout
    }

    /**
     * Builds the blue waiting card only when the state is WAITING and progress.completed is above
     * zero. Otherwise it returns null and leaves time untouched. Building the card also stores the
     * label in time and the current second in startTime, both of which startTimer needs.
     */
    private fun createWaitingLayout(contentLayout: ConstraintLayout): LineContainerLayout? {
        if (gameInfo.state == ActiveState.WAITING && ((gameInfo.progress?.completed ?: 0) > 0)) {
            val layout = LineContainerLayout(height = WRAP_CONTENT)
            layout.setCornerRadiusAndColor(
                radius = AppTypography.getTextScale(),
                color = Color.parseColor("#7099F6")
            )
            contentLayout.addView(layout)
            contentLayout.constrainStartAndEnd(layout, AppTypography.getSpacingSmall(), AppTypography.getSpacingSmall())

            val title = StyledTextView(Strings.localized("duel_waiting_opponent_title"), FontWeight.MEDIUM)
            title.textSize = 16.0f
            title.textAlignment = if (tablet) 5 else 4
            title.setTextColor(Color.WHITE)
            layout.addView(title)

            val subtitle = StyledTextView(Strings.localized("duel_waiting_opponent_subtitle"))
            subtitle.textSize = 12.0f
            subtitle.textAlignment = if (tablet) 5 else 4
            subtitle.setTextColor(Color.WHITE)
            layout.addView(subtitle)

            val time = StyledTextView(font = FontWeight.MEDIUM)
            time.textSize = 34.0f
            this.time = time
            time.setTextColor(Color.WHITE)
            layout.addView(time)

            ConstraintSet().apply {
                clone(layout)
                constrainWidth(title.getId(), ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(title.getId(), ConstraintSet.WRAP_CONTENT)

                connect(subtitle.getId(), ConstraintSet.START, title.getId(), ConstraintSet.START)
                connect(subtitle.getId(), ConstraintSet.END, title.getId(), ConstraintSet.END)
                constrainWidth(subtitle.getId(), ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(subtitle.getId(), ConstraintSet.WRAP_CONTENT)

                constrainWidth(time.getId(), ConstraintSet.WRAP_CONTENT)
                constrainHeight(time.getId(), ConstraintSet.WRAP_CONTENT)
                // On tablets the title and subtitle sit at the left and the countdown is
                // vertically centred at the right. On phones all three are stacked and the
                // countdown is centred horizontally.
                if (tablet) {
                    connect(title.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(42))
                    connect(title.getId(), ConstraintSet.END, time.getId(), ConstraintSet.START, AppTypography.getSpacingSmall())
                    connect(title.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))

                    connect(subtitle.getId(), ConstraintSet.TOP, title.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(8))
                    connect(subtitle.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))

                    connect(time.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(42))
                    centerVertically(time.getId(), ConstraintSet.PARENT_ID)
                } else {
                    connect(title.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
                    connect(title.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
                    connect(title.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getSpacingSmall())

                    connect(subtitle.getId(), ConstraintSet.TOP, title.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(8))

                    connect(time.getId(), ConstraintSet.TOP, subtitle.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(8))
                    connect(time.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
                    centerHorizontally(time.getId(), ConstraintSet.PARENT_ID)
                }

                applyTo(layout)
            }

            // Captured after the views are built, so the countdown is measured from the moment the
            // card is created.
            startTime = System.currentTimeMillis() / 1000L
            // The first frame shows the whole completed value as hours, minutes and seconds. Timer
            // ticks then replace it with the remaining time.
            time.setText(AppUtils.formatTime((gameInfo.progress?.completed ?: 0).toFloat(), TimeFormat.HOUR_MIN_SEC))

            return layout
        }

        return null
    }

    /**
     * Builds the whole result screen after a successful fetch: a scroll container holding one
     * vertical ConstraintLayout. The waiting, players and history cards, the history button and a
     * spacer are added to it, and then a single ConstraintSet chains them top to bottom.
     * startTimer runs last because it depends on the time label created here.
     */
    private fun downloadCompleted() {
        val scroll = ScrollContainer()
        scroll.setBackgroundColor(Color.parseColor("#F3F7FC"))
        this.layout.addView(scroll)

        val layout = LineContainerLayout(MATCH_PARENT, WRAP_CONTENT)
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))
        scroll.addView(layout)

        // The call order fixes only the child order. Vertical positions come from the
        // ConstraintSet below, which must run after all these views are added.
        val waitingLayout = this.createWaitingLayout(layout)
        val playersLayout = createPlayersLayout(layout)
        val rewardsLayout = createHistoryLayout(layout)

        val historyButton = LabelBox()
        historyButton.setTextStyle(Strings.localized("duel_full_game_history_title"), FontWeight.REGULAR, 20.0f)
        historyButton.setColor(Color.parseColor("#3CBB5F"))
        // Opens the full history screen and passes it the already loaded gameInfo.
        historyButton.setOnClickListener {
            Strings.pushFragment(requireActivity().supportFragmentManager, DuelFullGameInfoFragment(gameInfo), true)
        }
        layout.addView(historyButton)

        val spacer = SpacerView(verticalConstraint = AppTypography.scaled(20))
        layout.addView(spacer)

        ConstraintSet().apply {
            clone(layout)
            // Without a waiting card, the players card takes the 24-unit top slot itself.
            if (waitingLayout != null) {
                connect(waitingLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))
                connect(playersLayout.getId(), ConstraintSet.TOP, waitingLayout.getId(), ConstraintSet.BOTTOM, AppTypography.getSpacingSmall())
            } else {
                connect(playersLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(24))
            }

            connect(rewardsLayout.getId(), ConstraintSet.TOP, playersLayout.getId(), ConstraintSet.BOTTOM, AppTypography.getSpacingSmall())

            connect(historyButton.getId(), ConstraintSet.TOP, rewardsLayout.getId(), ConstraintSet.BOTTOM, AppTypography.scaled(24))
            constrainHeight(historyButton.getId(), AppTypography.scaled(48))
            // On tablets the button has a fixed width of 343 scaled units and is centred. On
            // phones it spans the width minus small margins.
            if (tablet) {
                centerHorizontally(historyButton.getId(), ConstraintSet.PARENT_ID)
                constrainWidth(historyButton.getId(), AppTypography.scaled(343))
            } else {
                connect(historyButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingSmall())
                connect(historyButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingSmall())
                constrainWidth(historyButton.getId(), ConstraintSet.MATCH_CONSTRAINT)
            }

            connect(spacer.getId(), ConstraintSet.TOP, historyButton.getId(), ConstraintSet.BOTTOM)

            applyTo(layout)
        }

        this.startTimer()
    }

    /**
     * Shows the no-connection view. Its retry action calls startDownload again, which shows the
     * loader and fetches once more.
     */
    private fun downloadError() {
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Cancels any pending tick and clears both fields, so calling it again does nothing harmful.
     * startTimer calls it first so that two tick loops never run at once.
     */
    private fun removeTimer() {
        updater?.let {
            handler?.removeCallbacks(updater!!)
        }

        handler = null
        updater = null
    }

    /**
     * Shows the loader and fetches the game. A non-null response is stored in gameInfo and the
     * screen is built. A null response removes the loader and shows the retry view. Both handlers
     * are wrapped by weakCallback before being passed to the client.
     */
    private fun startDownload() {
        showLoader()

        val callback = weakCallback { info: InputQuestion ->
            gameInfo = info
            removeLoader()
            downloadCompleted()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }

        // Any null response is treated as a failure and goes to the error path.
        ApiClient().fetchDefault({ response: InputQuestion? ->
            if (response != null) {
                callback(response)
            } else {
                errorCallback()
            }
        }, "/games/duel/${this.gameId}")
    }

    /**
     * Runs a tick every 100 ms on the main looper while a countdown label exists. Each tick
     * recomputes the remaining seconds from the wall clock, so time spent between fragmentInactive
     * and fragmentActiveAgain still counts. When the remaining time is no longer positive, the
     * tick pops one fragment instead of rescheduling itself.
     */
    private fun startTimer() {
        removeTimer()

        if (time != null) {
            handler = Handler(Looper.getMainLooper())
            updater = object : Runnable {
                override fun run() {
                    val timeInSeconds = System.currentTimeMillis() / 1000L

                    // Remaining time is completed minus the seconds elapsed since startTime. For
                    // example, completed 90, startTime 1000 and a current second of 1030 give 90 -
                    // 30 = 60 seconds.
                    val wait = (gameInfo.progress?.completed ?: 0) - (timeInSeconds - startTime)
                    time?.setText(AppUtils.formatTime(wait.toFloat(), TimeFormat.HOUR_MIN_SEC))
                    // A tick is posted again only while wait is positive, so the loop ends on the
                    // first tick at or below zero.
                    if (wait > 0L) {
                        handler?.postDelayed(this, 100L)
                    } else {
                        // When the countdown runs out, one fragment is popped from the activity's
                        // fragment manager.
                        Strings.popFragments(requireActivity().supportFragmentManager, true, 1)
                    }
                }
            }

            handler?.postDelayed(updater!!, 100L)
        }
    }

    /**
     * Restarts the countdown when the fragment becomes active again. startTime is kept, so the
     * remaining time reflects the whole time away.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()

        startTimer()
    }

    /**
     * Stops the ticks while the fragment is inactive, so no tick updates the label or pops
     * fragments in the background.
     */
    override fun fragmentInactive() {
        super.fragmentInactive()

        removeTimer()
    }

    /**
     * Paints the root background and starts the first fetch. Everything else is built once the
     * response arrives.
     */
    override fun initUI() {
        layout.setBackgroundColor(Color.parseColor("#F3F7FC"))

        startDownload()
    }
}
