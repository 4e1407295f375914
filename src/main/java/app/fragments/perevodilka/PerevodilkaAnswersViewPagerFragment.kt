/*
 * Hosts two tabs for one perevodilka's answers, correct and latest. Each tab is a
 * PerevodilkaAnswersListFragment for the same id, with its correct flag set to true or false.
 */
package app.fragments.perevodilka

import app.fragments.BaseFragment
import app.fragments.BaseViewPagerFragment
import app.fragments.BaseViewPagerFragmentAdapter
import localization.localize

internal class PerevodilkaAnswersViewPagerFragment(private val perevodilkaId: String) :
    BaseViewPagerFragment()
{
    override val actionBarPanelElevation = 0f

    override val title = "perevodilka_answers_title".localize()

    /**
     * The getter builds a new list on every read. The fragments are created only when the adapter
     * calls createFragment, and the tab order is correct, then latest.
     */
    override val items: List<BaseViewPagerFragmentAdapter.Data>
        get() = listOf(
            BaseViewPagerFragmentAdapter.Data(
                title = "perevodilka_correct_answers".localize(),
                createFragment = { createCorrectAnswersFragment() }
            ),
            
            BaseViewPagerFragmentAdapter.Data(
                title = "perevodilka_last_answers".localize(),
                createFragment = { createLatestAnswersFragment() }
            )
        )
    
    private fun createCorrectAnswersFragment(): BaseFragment
    {
        return PerevodilkaAnswersListFragment(perevodilkaId,true)
    }
    
    private fun createLatestAnswersFragment(): BaseFragment
    {
        return PerevodilkaAnswersListFragment(perevodilkaId,false)
    }
}
