/*
 * Hosts two tabs for a played crossword: one lists solved words and one lists unsolved words. Each
 * tab is built by a factory that filters the crossword's horizontal and vertical words by their
 * solved flag. Reading items first assigns each word its display number, so numbering is done
 * before either factory can run.
 */
package app.fragments.crosswords

import app.fragments.BaseFragment
import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter

import app.evsator.ItemDetails
import app.evsator.Crossword

import localization.Strings

class CrosswordsFinishedWordsViewPagerFragment(
    private val crossword: Crossword
) : BaseViewPagerFragment() {
    override val title: String = Strings.getString("end_game_title")

    override var actionBarPanelElevation: Float = 0f

    override val items: List<BaseViewPagerFragmentAdapter.Data> get() {

        // This runs on every read of items. A null words list skips numbering.
        crossword.words?.forEach { word: ItemDetails ->
            word.number = crossword.getWordNumber(word)
        }

        return listOf(
            BaseViewPagerFragmentAdapter.Data(
                Strings.getString("crossword_finished_words"),
                { createFinishedWordsList(this) }
            ),
            BaseViewPagerFragmentAdapter.Data(
                Strings.getString("crossword_unfinished_words"),
                { createUnfinishedWordsList(this) }
            ),
        )
    }

    private fun createFinishedWordsList(fragment: CrosswordsFinishedWordsViewPagerFragment): BaseFragment {
        return CrosswordsFinishedWordsListFragment(true, fragment.getWords(true))
    }

    private fun createUnfinishedWordsList(fragment: CrosswordsFinishedWordsViewPagerFragment): BaseFragment {
        return CrosswordsFinishedWordsListFragment(false, fragment.getWords(false))
    }

    private fun getWords(finished: Boolean): ArrayList<ItemDetails> {
        val wordsList = ArrayList<ItemDetails>()

        val horizontalWordsList = this@CrosswordsFinishedWordsViewPagerFragment.crossword.getSortedWords(true)
        val verticalWordsList = this@CrosswordsFinishedWordsViewPagerFragment.crossword.getSortedWords(false)

        // Both sorted lists must be non-null. If either one is null, no words are collected and
        // the tab list falls back to its empty state.
        if (horizontalWordsList != null && verticalWordsList != null) {
            wordsList.addAll(horizontalWordsList)
            wordsList.addAll(verticalWordsList)
        }

        val newList = ArrayList<ItemDetails>()
        // Horizontal words come before vertical ones, and only words whose solved flag equals
        // finished are kept. With finished set to true, a solved vertical word stays and an
        // unsolved horizontal word is dropped.
        for (word in wordsList) {
            if (word.solved == finished) {
                newList.add(word)
            }
        }

        return newList
    }

}
