package app.fragments.wordsman

import app.evsator.SourceWordEntry
import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter.Data
import app.fragments.lists.WordsListFragment
import collections.ListUtils
import localization.Strings

class WordsmanFoundedWordsViewPagerFragment(private val gameWord: SourceWordEntry) : BaseViewPagerFragment() {
    private val title = Strings.getString("end_game_title")

    override fun getTitle() = title
    override fun getActionBarPanelElevation() = 0f
    /**
     * Each tab's list fragment is built only when its lambda is invoked, not when the item list is
     * created.
     */
    override fun getItems() = listOf(
        Data(Strings.getString("wordsman_founded")) { createFoundedWordsListFragment() },
        Data(Strings.getString("wordsman_unfounded")) { createUnfoundedWordsListFragment() }
    )

    private fun createFoundedWordsListFragment() = WordsListFragment(gameWord.results)
    /**
     * The founded tab shows results directly; the unfounded tab passes candidates first and
     * results second to ListUtils.merge.
     */
    private fun createUnfoundedWordsListFragment() = WordsListFragment(ListUtils.merge(gameWord.candidates, gameWord.results))
}
