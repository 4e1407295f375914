/*
 * Lists the player's finished duel games under a filter bar with all, win, draw and lose options.
 * startDownload fetches "/games/duel" and stores the whole response in finishedGames; changing the
 * filter only calls showList, which filters that stored list by comparing the two players'
 * right-answer counts and rebuilds the rows. When the filtered list is empty, a message that
 * matches the filter is placed below the filter bar instead. The downloadingNow flag drops any
 * startDownload call made while a request is still pending.
 */
package app.fragments.duel

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.ChoiceQuestion
import app.evsator.ResponseHandler
import app.fragments.lists.BaseListFragment
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.DuelFinishedGameViewItem
import localization.Strings
import app.callbacks2.AppTypography

class DuelFinishedGamesFragment : BaseListFragment() {

    enum class FilterType {
        ALL, WIN, DRAW, LOSE
    }

    private var noGamesContainer: LineContainerLayout? = null
    private val filterLayout = FilterBar(
        AppTypography.getColumnSpacing(),
        listOf(
            Pair(Strings.get("duel_all_games"), FilterType.ALL),
            Pair(Strings.get("duel_win"), FilterType.WIN),
            Pair(Strings.get("duel_draw"), FilterType.DRAW),
            Pair(Strings.get("duel_lose"), FilterType.LOSE)), true)

    private var currentFilter = FilterType.ALL

    /**
     * Holds the last full response, so switching filters needs no new request.
     */
    private val finishedGames: MutableList<ChoiceQuestion> = ArrayList()

    /**
     * Set while a request is pending and cleared by both the success and the error callback.
     */
    private var downloadingNow: Boolean = false

    private fun downloadCompleted() {
        showList()
    }

    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    private fun resetUI() {
        noGamesContainer?.let { layout.removeView(it) }
        noGamesContainer = null
        // The filter bar stays hidden while loading and is shown again by showList once data is
        // there.
        filterLayout.visibility = View.INVISIBLE
        peRecyclerView.clearItems()
    }

    private fun showList() {
        // Every call starts from an empty list and no placeholder, so rows and placeholders from
        // an earlier filter never stack.
        resetUI()

        val list = when (currentFilter) {
            FilterType.ALL -> finishedGames
            // Games are split by right-answer counts: 5 against 3 counts as a win, 4 against 4 as
            // a draw and 2 against 6 as a loss.
            FilterType.WIN -> finishedGames.filter { it.userRightCount > it.opponentRightCount }
            FilterType.DRAW -> finishedGames.filter { it.userRightCount == it.opponentRightCount }
            FilterType.LOSE -> finishedGames.filter { it.userRightCount < it.opponentRightCount }
        }

        filterLayout.visibility = View.VISIBLE

        if (list.isEmpty()) {
            val noGamesText = when (currentFilter) {
                FilterType.ALL -> Strings.get("duel_no_finished_games")
                FilterType.WIN -> Strings.get("duel_no_win_games")
                FilterType.DRAW -> Strings.get("duel_no_draw_games")
                FilterType.LOSE -> Strings.get("duel_no_lose_games")
            }

            noGamesContainer = createNoDuelGames(noGamesText)

            layout.addView(noGamesContainer)

            // The placeholder is pinned below the filter bar and stretched to fill the rest of the
            // layout.
            layout?.let { layout ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                applyNoGamesConstraints(constraintSet)
                constraintSet.applyTo(layout)
            }
        } else {
            val items = ArrayList<PERecyclerViewDataItem>()

            list.forEach { cq ->
                items.add(
                    PERecyclerViewDataItem(DuelFinishedGameViewItem::class.java.name, cq, {
                        // Tapping a row opens the info screen for that game's id.
                        Strings.addFragment(
                            requireActivity().supportFragmentManager,
                            DuelGameInfoFragment(cq.id), true)
                    }))
            }

            peRecyclerView.addItems(items)
        }
    }

    private fun applyNoGamesConstraints(constraintSet: ConstraintSet) {
        // Uses the placeholder's own view id, so showList must have created and added it first.
        noGamesContainer!!.apply {
            constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(id, ConstraintSet.TOP, filterLayout.id, ConstraintSet.BOTTOM)
            constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainHeight(id, ConstraintSet.MATCH_CONSTRAINT)
        }
    }

    private fun applyFilterConstraints(constraintSet: ConstraintSet) {
        constraintSet.connect(filterLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(filterLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(filterLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.constrainWidth(filterLayout.id, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.connect(peRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(peRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // The list starts at the bottom of the filter bar and fills the space down to the bottom
        // of the parent.
        constraintSet.connect(peRecyclerView.id, ConstraintSet.TOP, filterLayout.id, ConstraintSet.BOTTOM)
        constraintSet.connect(peRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.constrainWidth(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        // Each time the fragment becomes active again, the whole list is fetched again.
        startDownload()
    }

    override val tabBarVisible: Boolean = false

    override fun initUI() {
        super.initUI()

        filterLayout.visibility = View.INVISIBLE
        filterLayout.setOnChangeFilterListener { list ->
            currentFilter = list.first() as FilterType
            showList()
        }
        layout.addView(filterLayout)
        peRecyclerView.additionalDownloadCallback = {}
        peRecyclerView.setSpanCount(1)
        peRecyclerView.setHInset(AppTypography.getColumnSpacing())
        peRecyclerView.setVInset(AppTypography.scaled(10))
        peRecyclerView.clipChildren = false

        layout?.let { layout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            applyFilterConstraints(constraintSet)
            constraintSet.applyTo(layout)
        }
    }

    override fun startDownload() {
        // A call made while a request is pending is ignored, so two responses never refill
        // finishedGames at the same time.
        if (downloadingNow) {
            return
        }

        super.startDownload()

        downloadingNow = true

        // Clears the old rows and placeholder before the loader is shown.
        resetUI()

        showLoader()

        val callback = weakCallback<Any?> {
            finishedGames.clear()
            // The old games are replaced by the new response, not merged with it.
            finishedGames.addAll(it as List<ChoiceQuestion>)
            removeLoader()
            downloadCompleted()
            downloadingNow = false
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
            // The flag is cleared on error as well, so the retry action on the no-connection
            // screen can start a new request.
            downloadingNow = false
        }
        ApiClient(7).fetchDefault(ResponseHandler(callback, errorCallback, 8), "/games/duel")
    }
}
