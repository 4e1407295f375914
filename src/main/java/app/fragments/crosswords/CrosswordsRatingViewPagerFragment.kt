/*
 * Adds crossword-specific content to the shared rating pager. It provides three tabs, today, week
 * and month, each backed by a rating list for the matching RatingType. It also adds a game-details
 * action that opens the solved and unsolved words pager for the same crossword.
 */
package app.fragments.crosswords

import app.fragments.BaseFragment
import app.fragments.BaseRatingViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter

import app.evsator.Crossword
import app.evsator.RatingType

import localization.Strings

class CrosswordsRatingViewPagerFragment(
    private val crossword: Crossword
) : BaseRatingViewPagerFragment() {
    /**
     * Calls the base handler first, then shows the words pager through the activity's support
     * fragment manager.
     */
    override fun gameDetailsTap() {
        super.gameDetailsTap()

        Strings.showFragment(
            requireActivity().supportFragmentManager,
            CrosswordsFinishedWordsViewPagerFragment(crossword), true
        )
    }

    override val items: List<BaseViewPagerFragmentAdapter.Data> get() {
        return listOf(
            BaseViewPagerFragmentAdapter.Data(Strings.getString("today"), { createTodayRatingFragment() }),
            BaseViewPagerFragmentAdapter.Data(Strings.getString("week"), { createWeekRatingFragment() }),
            BaseViewPagerFragmentAdapter.Data(Strings.getString("month"), { createMonthRatingFragment() })
        )
    }

    private fun createTodayRatingFragment(): BaseFragment {
        return CrosswordsRatingListFragment(RatingType.TODAY)
    }

    private fun createWeekRatingFragment(): BaseFragment {
        return CrosswordsRatingListFragment(RatingType.WEEK)
    }

    private fun createMonthRatingFragment(): BaseFragment {
        return CrosswordsRatingListFragment(RatingType.MONTH)
    }
}
