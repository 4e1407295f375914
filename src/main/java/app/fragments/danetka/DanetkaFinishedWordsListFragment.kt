/*
 * Shows the end-of-game word list for a GameState on top of WordsListFragment. initUI fills the
 * recycler with a single accuracy header counted from game.skippedWords. createBottomActionLayout
 * adds one LabeledButtonView whose actions depend on the game mode. The companion helpers take the
 * fragment explicitly and start navigation from its activity.
 */
package app.fragments.danetka

import app.fragments.lists.WordsListFragment
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.AccuracyHeaderViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.AddWordPopup
import app.evsator.GameMode
import app.evsator.GameState
import app.quiz.AnswerCounts
import localization.Strings

class DanetkaFinishedWordsListFragment(private val game: GameState) : WordsListFragment(game) {

    override val title: String = Strings.getString("end_game_title")

    override fun createBottomActionLayout() : LineContainerLayout {
        val labeledButton : LabeledButtonView
        // In dictionary mode only the button has a callback (play again); other modes use the
        // button to add all words and the label to play again.
        if (game.gameMode == GameMode.DICTIONARY) {
            labeledButton = LabeledButtonView(null, 6, Strings.getString("danetka_play_again"), null)
            labeledButton.setButtonTapCallback { openDictionaryScreen(this@DanetkaFinishedWordsListFragment) }
        } else {
            labeledButton = LabeledButtonView(null, 4, Strings.getString("danetka_add_all_words"), Strings.getString("danetka_play_again"))
            labeledButton.setButtonTapCallback { openAddWordPopup(this@DanetkaFinishedWordsListFragment) }
            labeledButton.setLabelTapCallback { openPlayAgainScreen(this@DanetkaFinishedWordsListFragment) }
        }
        // The button is attached to layout before it is returned, so the caller gets a view that
        // is already in place.
        layout.addView(labeledButton)
        return labeledButton
    }

    override fun initUI()  {
        super.initUI()

        // Each skipped word lands in exactly one count, so the two counts add up to
        // skippedWords.size; for example, 5 words with 3 correct give 3 and 2.
        val correctCount = game.skippedWords.filterTo(ArrayList()) { it.result.isCorrect }.size
        val wrongCount = game.skippedWords.filterTo(ArrayList()) { !it.result.isCorrect }.size

        // setItems is given a one-element list holding the header with a no-op tap callback.
        peRecyclerView.setItems(listOf(PERecyclerViewDataItem(AccuracyHeaderViewItem::class.java.name, AnswerCounts(correctCount, wrongCount), {})))
    }

    companion object {
        private fun openAddWordPopup(finishedWordsFragment: DanetkaFinishedWordsListFragment) {
            // The popup receives the fragment's words list.
            PopupManager_getInstance().showPopup(AddWordPopup(finishedWordsFragment.words))
        }
        private fun openDictionaryScreen(finishedWordsFragment: DanetkaFinishedWordsListFragment) {
            // requireActivity throws if the fragment is detached; the two screen helpers differ
            // only in the last openScreen argument, 1 or 2.
            Strings.openScreen(finishedWordsFragment.requireActivity().supportFragmentManager, true, 1)
        }
        private fun openPlayAgainScreen(finishedWordsFragment: DanetkaFinishedWordsListFragment) {
            Strings.openScreen(finishedWordsFragment.requireActivity().supportFragmentManager, true, 2)
        }
    }
}
