/*
 * Shows the given active crossword games as a single-column list, built once in initUI from the
 * list passed to the constructor. Tapping a row opens the work screen for that crossword.
 */
package app.fragments.crosswords

import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewItems.CrosswordActiveGameViewItem
import app.layouts.PERecyclerViewDataItem

import app.evsator.CrosswordInfo

import app.callbacks2.AppTypography

import localization.Strings

class CrosswordsActiveGamesListFragment(
    private val crosswords: List<CrosswordInfo>
) : BaseListFragment() {

    override val title: String = Strings.getString("duel_active_games")
    override var tabBarVisible: Boolean = false

    override fun initUI() {
        super.initUI()

        peRecyclerView.additionalDownloadCallback = ::initUIAction
        peRecyclerView.spanCount = 1
        peRecyclerView.setHInset(AppTypography.horizontalInset())
        peRecyclerView.setVInset(AppTypography.toPx(10))
        peRecyclerView.clipChildren = false

        val data = ArrayList<PERecyclerViewDataItem>()
        // Each crossword becomes one row keyed by the CrosswordActiveGameViewItem class name,
        // carrying the crossword itself and a click action bound to it. An empty input list yields
        // an empty row list.
        crosswords.forEach { crossword ->
            data.add(
                PERecyclerViewDataItem(
                    CrosswordActiveGameViewItem::class.java.name,
                    crossword, { openWorkFragment(this, crossword) }
                )
            )
        }

        peRecyclerView.setItems(data)
    }

    private fun initUIAction() {

    }

    /**
     * Pushes a new CrosswordsWorkFragment for the tapped crossword through the activity's support
     * fragment manager. requireActivity throws if the fragment is no longer attached to an
     * activity.
     */
    private fun openWorkFragment(fragment: CrosswordsActiveGamesListFragment, crossword: CrosswordInfo) {
        Strings.openFragment(
            fragment.requireActivity().supportFragmentManager,
            CrosswordsWorkFragment(crossword), true, 1
        )
    }
}
