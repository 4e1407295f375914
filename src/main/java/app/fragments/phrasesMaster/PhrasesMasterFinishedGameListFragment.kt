/*
 * Builds a read-only results list for a finished phrase session: an accuracy header with correct
 * and incorrect totals, followed by one numbered row per used phrase. Every row is collected first
 * and handed to the shared recycler view in one setItems call at the end of initUI. Taps on any
 * row do nothing.
 */
package app.fragments.phrasesMaster

import android.graphics.Color

import app.evsator.PracticeSession
import app.callbacks2.AppTypography
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.AccuracyHeaderViewItem
import app.layouts.PERecyclerViewItems.PhrasesMasterResultViewItem
import localization.Strings
import app.quiz.AnswerCounts
import app.quiz.GameVideoData

class PhrasesMasterFinishedGameListFragment(private val game: PracticeSession) : BaseListFragment() {
    override val title: String = Strings.localized("end_game_title")

    override val tabBarVisible: Boolean
        get() = false

    private fun noOpCallback() {}
    private fun noOpCallbackSecond() {}

    override fun initUI() {
        super.initUI()

        // The same light background goes on both the list and the fragment layout, so the inset
        // margins and the list share one colour.
        val backgroundColor = Color.parseColor("#F3F7FC")

        peRecyclerView.spanCount = 1
        peRecyclerView.hInset = AppTypography.columnSpacing
        peRecyclerView.vInset = AppTypography.columnSpacing
        peRecyclerView.setBackgroundColor(backgroundColor)
        layout.setBackgroundColor(backgroundColor)

        // A phrase counts as correct only if isCorrectFor accepts the session's game type. Every
        // other used phrase is counted wrong, so 10 used phrases with 7 correct give counts of 7
        // and 3.
        val correctCount = game.usedPhrases.filter { it.isCorrectFor(game.gameType) }.size
        val wrongCount = game.usedPhrases.size - correctCount
        val accuracyData = AnswerCounts(correctCount = correctCount, incorrectCount = wrongCount)
        val accuracyViewItem = PERecyclerViewDataItem(
            className = AccuracyHeaderViewItem::class.java.name,
            data = accuracyData,
            tapCallback = this::noOpCallback
        )

        val items = mutableListOf(accuracyViewItem)
        // Rows are numbered from 1 in session order, so the third phrase gets number 3. The
        // accuracy header stays at position 0 above them.
        game.usedPhrases.forEachIndexed { index, videoPiece ->
            val item = PERecyclerViewDataItem(
                className = PhrasesMasterResultViewItem::class.java.name,
                data = GameVideoData(index + 1, game.gameType, videoPiece),
                tapCallback = ::noOpCallbackSecond
            )
            items.add(item)
        }
        peRecyclerView.setItems(items)
    }
}
