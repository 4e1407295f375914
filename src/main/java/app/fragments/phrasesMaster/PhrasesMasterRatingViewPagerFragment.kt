/*
 * Hosts three leaderboard tabs (today, week and month) for the phrase game and handles the two
 * result actions. One action opens the finished session's details and the other restarts from the
 * start screen.
 */
package app.fragments.phrasesMaster

import app.evsator.PracticeSession
import app.evsator.RatingType
import app.fragments.BaseRatingViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import localization.Strings

class PhrasesMasterRatingViewPagerFragment(private val game: PracticeSession) : BaseRatingViewPagerFragment() {
    /**
     * The getter builds a fresh list on each read. Each tab carries a lambda that creates a new
     * rating list fragment for its period.
     */
    override val items: List<BaseViewPagerFragmentAdapter.Data>
        get() = listOf(
            BaseViewPagerFragmentAdapter.Data(Strings.localized("today")) { PhrasesMasterRatingListFragment(RatingType.TODAY) },
            BaseViewPagerFragmentAdapter.Data(Strings.localized("week")) { PhrasesMasterRatingListFragment(RatingType.WEEK) },
            BaseViewPagerFragmentAdapter.Data(Strings.localized("month")) { PhrasesMasterRatingListFragment(RatingType.MONTH) }
        )

    override fun gameDetailsTap() {
        super.gameDetailsTap()
        // Details show the results list for the same session this pager was built with.
        Strings.showFragment(requireActivity().supportFragmentManager,
            PhrasesMasterFinishedGameListFragment(game), true)
    }

    override fun playAgainTap() {
        // Play again swaps in a new start screen and passes no session on.
        Strings.replaceFragment(requireActivity().supportFragmentManager, PhrasesMasterStartFragment(), true, 1)
    }
}
