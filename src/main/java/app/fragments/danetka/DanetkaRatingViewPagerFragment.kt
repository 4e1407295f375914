/*
 * Shows a three-tab rating pager for a finished game, with today, week and month tabs. Each Data
 * pairs a localized title with a lambda that builds a DanetkaRatingListFragment for the matching
 * RatingType. gameDetailsTap first runs the base behaviour and then adds the finished-words list
 * for the same GameState.
 */
package app.fragments.danetka

import app.fragments.BaseFragment
import app.fragments.BaseRatingViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import app.evsator.GameState
import app.evsator.RatingType
import localization.Strings

class DanetkaRatingViewPagerFragment(private val game: GameState) : BaseRatingViewPagerFragment() {

    override fun gameDetailsTap() {
        super.gameDetailsTap()
        Strings.addFragment(requireActivity().supportFragmentManager, DanetkaFinishedWordsListFragment(game), true)
    }

    /**
     * The getter builds a new list on every read, so each access returns fresh Data objects and
     * lambdas.
     */
    override val items: List<BaseViewPagerFragmentAdapter.Data> get() {
        return listOf(
                BaseViewPagerFragmentAdapter.Data(Strings.getString("today")) { todayRatingFragment() },
                BaseViewPagerFragmentAdapter.Data(Strings.getString("week")) { weekRatingFragment() },
                BaseViewPagerFragmentAdapter.Data(Strings.getString("month")) { monthRatingFragment() })
    }

    companion object {
        /**
         * Each call returns a new fragment instance; these helpers keep no reference to the
         * fragments they create.
         */
        private fun todayRatingFragment(): BaseFragment {
            return DanetkaRatingListFragment(RatingType.TODAY)
        }

        private fun weekRatingFragment(): BaseFragment {
            return DanetkaRatingListFragment(RatingType.WEEK)
        }

        private fun monthRatingFragment(): BaseFragment {
            return DanetkaRatingListFragment(RatingType.MONTH)
        }
    }
}
