/*
 * Builds a scrollable, read-only history of one duel game from the ActiveGame passed in. initUI
 * walks gameInfo.roundAnswers and asks createRoundLayout for one card per round. Each card stacks
 * one block per question from createQuestionLayout, and each block holds two player rows from
 * createPlayerLayout, each with an answer line from createAnswerLayout. At every level, child
 * views are added to their parent first; then a ConstraintSet is cloned from that parent,
 * connected and applied, so the set covers views already present. Blocks are chained top to bottom
 * by keeping the last placed view id as the next block's top anchor.
 */
package app.fragments.duel

import android.graphics.Color
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ActiveGame
import app.evsator.ActiveState
import app.evsator.ErrorInfo
import app.evsator.Round
import app.fragments.BaseFragment
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.SpacerView
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import styling.TextStyler
import constraints.ConstraintHelper
import text.StringFormatter
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setStrokeBackground
import app.ui.util.AbstractDecoder

class DuelFullGameInfoFragment(private val gameInfo: ActiveGame) : BaseFragment() {
    override var tabBarVisible: Boolean = false
    override val title: String = Strings.get("duel_full_game_history_title")

    override fun initUI() {
        layout.setBackgroundColor(BG_COLOR)

        val scroll = ScrollContainer().apply {
            setBackgroundColor(BG_COLOR)
        }
        layout.addView(scroll)

        val content = LineContainerLayout(-1, -2).apply {
            setBackgroundColor(BG_COLOR)
        }
        scroll.addView(content)

        // Holds the id of the last placed round card. It stays null until the first card is
        // placed, and that decides whether a card hangs from the parent top or from the previous
        // card.
        var bottomAnchor: Int? = null
        // Only the index is used here, because createRoundLayout reads the round again by
        // position. A null or empty roundAnswers adds no cards and no spacer.
        gameInfo.roundAnswers?.forEachIndexed { index, _ ->
            val roundView = createRoundLayout(index, content)
            roundView?.let {
                // A fresh set is cloned for each card, so it includes the card just added along
                // with the constraints already applied to earlier cards.
                val cs = ConstraintSet().apply { clone(content) }
                if (bottomAnchor == null) {
                    cs.connect(it.id, TOP, PARENT_ID, TOP, AppTypography.dp(24))
                } else {
                    // bottomAnchor is a local var captured and reassigned inside the lambda, so
                    // Kotlin cannot smart-cast it, but it is non-null in this branch.
                    cs.connect(it.id, TOP, bottomAnchor!!, BOTTOM, AppTypography.dp(24))
                }
                cs.applyTo(content)
                bottomAnchor = it.id
            }
        }

        // After the last card, a spacer built with AppTypography.dp(24) is tied below it to give
        // the scroll content room at the end. This is skipped when no card was placed.
        bottomAnchor?.let { anchor ->
            val spacer = SpacerView(verticalConstraint = AppTypography.dp(24))
            content.addView(spacer)
            val cs = ConstraintSet().apply { clone(content) }
            cs.connect(spacer.id, TOP, anchor, BOTTOM)
            cs.applyTo(content)
        }
    }

    /**
     * Returns null when roundAnswers is null or position is past its end, and initUI then skips
     * that index.
     */
    private fun createRoundLayout(position: Int, parent: ConstraintLayout): LineContainerLayout? {
        val round = gameInfo.roundAnswers?.getOrNull(position) ?: return null

        val container = LineContainerLayout(height = -2).apply {
            setBackgroundColor(ROUND_BG_COLOR)
        }
        parent.addView(container)

        AbstractDecoder.constrainStartAndEnd(parent, container, AppTypography.columnSpacing(), AppTypography.columnSpacing())

        // position is zero-based, so the first round is labelled with 1 followed by the localized
        // round word.
        val roundText = StringFormatter.join(position + 1, " ", Strings.get("duel_round_small"))
        val roundHeader = StyledTextView(roundText, FontWeight.MEDIUM)
        TextStyler.styleText(16f, 4, roundHeader, "#111111")
        container.addView(roundHeader)

        val isRussian = (Strings.locale().language.value as String) == "ru"
        // langLabel starts with empty text. It sits 2dp under the header and is the anchor the
        // first question block hangs from.
        val langLabel = StyledTextView("")
        TextStyler.styleText(16f, 4, langLabel, "#111111")
        container.addView(langLabel)

        ConstraintSet().let { cs ->
            cs.clone(container)
            // The id returned by ConstraintHelper.connectAndGetId is passed straight into the next
            // connect call, so the header's start and end are both pinned to the card's sides.
            cs.connect(ConstraintHelper.connectAndGetId(START, PARENT_ID, START, cs, roundHeader), END, PARENT_ID, END)
            TextStyler.applySize(ConstraintHelper.connectAndGetId(TOP, PARENT_ID, TOP, cs, roundHeader), 0, -2, cs, roundHeader)

            cs.connect(langLabel.id, START, roundHeader.id, START)
            cs.connect(langLabel.id, END, roundHeader.id, END)
            cs.connect(langLabel.id, TOP, roundHeader.id, BOTTOM, AppTypography.dp(2))
            // 0 and -2 match ConstraintSet.MATCH_CONSTRAINT and WRAP_CONTENT, so the label takes
            // the header's width and its own text height.
            ConstraintHelper.constrainSize(0, -2, cs, langLabel)
            cs.applyTo(container)
        }

        // Each question block hangs 10dp below lastId: the first below langLabel, each later one
        // below the previous block. A null block is skipped without moving the anchor.
        var lastId = langLabel.id
        for (i in round.questions.indices) {
            val qView = createQuestionLayout(round, i) ?: continue
            container.addView(qView)

            ConstraintSet().let { cs ->
                cs.clone(container)
                cs.connect(ConstraintHelper.connectAndGetId(qView, cs, START, PARENT_ID, START), END, PARENT_ID, END)
                cs.connect(qView.id, TOP, lastId, BOTTOM, AppTypography.dp(10))
                cs.constrainWidth(qView.id, ConstraintSet.MATCH_CONSTRAINT)
                cs.constrainHeight(qView.id, ConstraintSet.WRAP_CONTENT)
                cs.applyTo(container)
            }
            lastId = qView.id
        }

        return container
    }

    /**
     * Returns null for a position outside round.questions. Otherwise it returns a bordered block:
     * a heading, the user's row, a divider and the second player's row.
     */
    private fun createQuestionLayout(round: Round, position: Int): LineContainerLayout? {
        val questions = round.questions
        val qInfo = questions.getOrNull(position) ?: return null

        return LineContainerLayout(height = -2).apply {
            setStrokeBackground(this, AppTypography.textScale(), Color.WHITE, AppTypography.dp(1), QUESTION_BG_COLOR)

            // The heading shows qInfo.response?.status, or empty text when response or status is
            // null.
            val wordText = qInfo.response?.status ?: ""
            val word = StyledTextView(wordText, FontWeight.MEDIUM).apply {
                textSize = 16f
                setTextColor(WORD_COLOR)
            }
            addView(word)

            val lineView = DividerView().also { addView(it) }

            // The first row shows the configured user's id and name, with the question's
            // failureText as that user's answer. The second row takes gameInfo.winnerName and the
            // question's errorText.
            val playerLayout = createPlayerLayout(this, qInfo, AbstractDecoder.getConfig().user.id, AbstractDecoder.getConfig().user.name, questions.getOrNull(position)?.failureText)
            val opponentLayout = createPlayerLayout(this, qInfo, gameInfo.winnerScore.toInt(), gameInfo.winnerName, questions.getOrNull(position)?.errorText)

            ConstraintSet().let { cs ->
                cs.clone(this)
                cs.connect(word.id, START, PARENT_ID, START, AppTypography.dp(24))
                cs.connect(word.id, END, PARENT_ID, END, AppTypography.dp(24))
                cs.connect(word.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing())
                cs.constrainWidth(word.id, ConstraintSet.MATCH_CONSTRAINT)
                cs.constrainHeight(word.id, ConstraintSet.WRAP_CONTENT)

                cs.connect(playerLayout.id, START, word.id, START)
                cs.connect(playerLayout.id, END, word.id, END)
                cs.connect(playerLayout.id, TOP, word.id, BOTTOM, AppTypography.dp(24))
                cs.constrainWidth(playerLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                cs.constrainHeight(playerLayout.id, ConstraintSet.WRAP_CONTENT)

                // lineView gets only a top link, 8 units of columnSpacing below the user's row,
                // and the second row then hangs below it.
                cs.connect(lineView.id, TOP, playerLayout.id, BOTTOM, AppTypography.columnSpacing())

                cs.connect(opponentLayout.id, START, playerLayout.id, START)
                cs.connect(opponentLayout.id, END, playerLayout.id, END)
                cs.connect(opponentLayout.id, TOP, lineView.id, BOTTOM, AppTypography.columnSpacing())
                // This bottom link closes the vertical chain word → player → divider → opponent,
                // so the wrap-content block measures to the height of its contents.
                cs.connect(opponentLayout.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.columnSpacing())
                cs.constrainWidth(opponentLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                cs.constrainHeight(opponentLayout.id, ConstraintSet.WRAP_CONTENT)
                cs.applyTo(this)
            }
        }
    }

    /**
     * Adds the row to layout itself before building its children, so callers must not add it
     * again; a view can have only one parent. The avatar is keyed by id turned into a string.
     */
    private fun createPlayerLayout(layout: ConstraintLayout, question: ErrorInfo, id: Int, name: String?, answer: String?): LineContainerLayout {
        val line = LineContainerLayout(0, -2, null, 5)
        layout.addView(line)

        val avatar = CachedImageView(id.toString(), AppTypography.dp(48)).apply {
            line.addView(this)
        }

        val tvName = StyledTextView(name ?: "").apply {
            textSize = 14f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(OPPONENT_NAME_COLOR)
            line.addView(this)
        }

        val answerLayout = createAnswerLayout(question, answer)
        line.addView(answerLayout)

        line.addView(ActivityWeightedView(0.5f))

        ConstraintSet().let { cs ->
            cs.clone(line)
            cs.connect(ConstraintHelper.connectAndGetId(avatar, cs, START, PARENT_ID, START), TOP, PARENT_ID, TOP)

            cs.connect(tvName.id, START, avatar.id, END, AppTypography.columnSpacing())
            cs.connect(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, cs, tvName), TOP, PARENT_ID, TOP)
            cs.constrainWidth(tvName.id, ConstraintSet.MATCH_CONSTRAINT)
            cs.constrainHeight(tvName.id, ConstraintSet.WRAP_CONTENT)

            cs.connect(answerLayout.id, START, tvName.id, START)
            cs.connect(answerLayout.id, END, tvName.id, END)
            // The answer line is offset 24dp from the avatar's top, not from below the name, and
            // is indented to the name's start, so it sits beside the avatar.
            cs.connect(answerLayout.id, TOP, avatar.id, TOP, AppTypography.dp(24))
            cs.constrainWidth(answerLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            cs.constrainHeight(answerLayout.id, ConstraintSet.WRAP_CONTENT)
            cs.applyTo(line)
        }
        return line
    }

    /**
     * Unlike createPlayerLayout, this returns the line unattached, and the caller adds it. Example
     * with correctText "cat": answer "cat" gives the correct icon in green; "dog" gives the
     * incorrect icon in red. A null answer while the state is WAITING shows the waiting text.
     * "timeout" in any state, or null outside WAITING, shows the timeout text. Both of those use
     * the clock icon and grey text.
     */
    private fun createAnswerLayout(question: ErrorInfo, answer: String?): LineContainerLayout {
        val line = LineContainerLayout(0, -2, null, 5)

        val (img, color, text) = if (answer != null && answer != "timeout") {
            val correct = question.correctText == answer
            Triple(
                if (correct) R.drawable.ic_danetka_correct_counter else R.drawable.ic_danetka_incorrect_counter,
                if (correct) CORRECT_TEXT_COLOR else INCORRECT_TEXT_COLOR,
                answer
            )
        } else {
            Triple(R.drawable.ic_clock, WAITING_TEXT_COLOR,
                if (gameInfo.state == ActiveState.WAITING) {
                    if (answer == "timeout") Strings.get("duel_timeout") else Strings.get("duel_waiting_opp_answer")
                } else {
                    Strings.get("duel_timeout")
                })
        }

        val imageView = CachedImageView(img, true).apply {
            line.addView(this)
            // Only the clock is tinted; the correct and incorrect icons keep their drawable
            // colours.
            if (img == R.drawable.ic_clock) {
                setColorFilter(CLOCK_ICON_COLOR)
            }
        }

        val tvAnswer = StyledTextView(
            text,
            if (img == R.drawable.ic_clock) FontWeight.REGULAR else FontWeight.MEDIUM
        ).apply {
            line.addView(this)
            textSize = 16f
            setTextColor(color)
        }

        ConstraintSet().let { cs ->
            cs.clone(line)
            cs.connect(ConstraintHelper.connectAndGetId(imageView, cs, START, PARENT_ID, START), TOP, PARENT_ID, TOP)

            cs.connect(tvAnswer.id, START, imageView.id, END, AppTypography.dp(10))
            // The text is centered vertically against the parent, so a single line lines up with
            // the icon beside it.
            cs.centerVertically(ConstraintHelper.connectAndGetId(END, PARENT_ID, END, cs, tvAnswer), 0)
            cs.constrainWidth(tvAnswer.id, ConstraintSet.MATCH_CONSTRAINT)
            cs.constrainHeight(tvAnswer.id, ConstraintSet.WRAP_CONTENT)
            cs.applyTo(line)
        }
        return line
    }

    companion object {
        /**
         * These match ConstraintSet's PARENT_ID, TOP, BOTTOM, START and END values, so they can be
         * passed to its connect calls directly.
         */
        private const val PARENT_ID = 0
        private const val TOP = 3
        private const val BOTTOM = 4
        private const val START = 6
        private const val END = 7

        private val BG_COLOR = Color.parseColor("#F3F7FC")
        /**
         * Equal to BG_COLOR, so round cards share the page background and are set apart only by
         * spacing and the question borders.
         */
        private val ROUND_BG_COLOR = Color.parseColor("#F3F7FC")
        private val QUESTION_BG_COLOR = Color.parseColor("#DEDEDE")
        private val WORD_COLOR = Color.parseColor("#111111")
        private val OPPONENT_NAME_COLOR = Color.parseColor("#878787")
        private val WAITING_TEXT_COLOR = Color.parseColor("#878787")
        private val CORRECT_TEXT_COLOR = Color.parseColor("#3CBB5F")
        private val INCORRECT_TEXT_COLOR = Color.parseColor("#E34034")
        private val CLOCK_ICON_COLOR = Color.parseColor("#B2B2B2")
    }
}
