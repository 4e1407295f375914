/*
 * Shows a game word's end-of-game words in two tabs: one lists its results, and the other lists
 * its candidates minus those results. Each tab pairs a localized label with a function that builds
 * a WordsListFragment.
 */
package app.fragments.wordsman

import app.evsator.SourceWordEntry
import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter.Data
import app.fragments.lists.WordsListFragment
import localization.Strings

class WordsmanFoundedWordsViewPagerFragment internal constructor(private val gameWord: SourceWordEntry) : BaseViewPagerFragment() {
    override val title = Strings.getString("end_game_title")

    override val actionBarPanelElevation = 0f
    /**
     * This is a getter, so every read returns a new two-item list in the same tab order.
     */
    override val items get() = listOf(
        Data(Strings.getString("wordsman_founded")) { createFoundedWordsListFragment() },
        Data(Strings.getString("wordsman_unfounded")) { createUnfoundedWordsListFragment() }
    )

    private fun createFoundedWordsListFragment() = WordsListFragment(gameWord.results)
    /**
     * The founded tab shows results directly; the unfounded tab passes candidates first and
     * results second to minus.
     */
    private fun createUnfoundedWordsListFragment() = WordsListFragment(gameWord.candidates!!.minus(gameWord.results) as List<Any>)
}
