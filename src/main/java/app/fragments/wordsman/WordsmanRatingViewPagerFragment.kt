/*
 * Shows a game word's rating in three tabs (today, week and month). Each tab is a
 * WordsmanRatingListFragment for the same word with a different RatingType. Tapping game details
 * opens the founded-words pager for that word.
 */
package app.fragments.wordsman

import app.evsator.RatingType
import app.evsator.SourceWordEntry
import app.fragments.BaseFragment
import app.fragments.BaseRatingViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter.Data
import localization.Strings

class WordsmanRatingViewPagerFragment internal constructor(private val gameWord: SourceWordEntry) : BaseRatingViewPagerFragment() {
    /**
     * Passes the activity's fragment manager, so the pager replaces content at activity level
     * rather than in a child manager. requireActivity throws if this fragment is not attached.
     */
    override fun gameDetailsTap() {
        Strings.replaceFragment(requireActivity().supportFragmentManager, WordsmanFoundedWordsViewPagerFragment(gameWord), true)
    }

    override val items: List<Data> get() {
        return listOf(
            Data(Strings.getString("today")) { createTodayRatingList() },
            Data(Strings.getString("week")) { createWeekRatingList() },
            Data(Strings.getString("month")) { createMonthRatingList() }
        )
    }

    private fun createTodayRatingList(): BaseFragment = WordsmanRatingListFragment(gameWord, RatingType.TODAY)
    private fun createWeekRatingList(): BaseFragment = WordsmanRatingListFragment(gameWord, RatingType.WEEK)
    private fun createMonthRatingList(): BaseFragment = WordsmanRatingListFragment(gameWord, RatingType.MONTH)
}
