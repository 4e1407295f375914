/*
 * Shows the player's active duel games and refreshes them by polling "/games/duel" on the main
 * looper while the fragment is active. Each successful response goes to downloadCompleted, which
 * matches games to existing rows by id, changes rows whose shown fields differ, removes rows for
 * games that have gone and appends new ones. After a response, startTimer(false) schedules the
 * next request 5000 ms later. No timer is created until the first response has arrived, and the
 * timer is cancelled when the fragment goes inactive or its view or itself is destroyed.
 */
package app.fragments.duel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.api.ApiClient
import app.evsator.ActiveGame as DuelActiveGame
import app.evsator.ResponseHandler
import app.fragments.lists.BaseListFragment
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewAdapter
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.DuelActiveGameViewItem
import localization.Strings
import app.callbacks2.AppTypography

class DuelActiveGamesFragment : BaseListFragment() {

    private var handler: Handler? = null
    private var updater: Runnable? = null
    private var noGamesContainer: LineContainerLayout? = null
    /**
     * Set by the first successful response; until then startTimer creates no timer, so polling
     * never starts before data has loaded once.
     */
    private var firstRequestCompleted: Boolean = false
    override val tabBarVisible: Boolean = false

    /**
     * An empty result clears every row and shows the placeholder instead.
     */
    private fun downloadCompleted(result: List<DuelActiveGame>) {
        if (result.isEmpty()) {
            peRecyclerView.removeItems(peRecyclerView.items.toMutableList())
            showNoGames()
            return
        }

        removeNoGames()

        val existing = peRecyclerView.items
        val toAdd = mutableListOf<PERecyclerViewDataItem>()
        val newItems = mutableListOf<PERecyclerViewDataItem>()

        for (activeGame in result) {
            // Existing rows are matched to incoming games by id, so a game that stays in the list
            // keeps its row.
            val existingItem = existing.firstOrNull { (it.data as DuelActiveGame).id == activeGame.id }
            if (existingItem == null) {
                toAdd.add(PERecyclerViewDataItem(DuelActiveGameViewItem::class.java.name, activeGame, {}))
            } else {
                val oldGame = existingItem.data as DuelActiveGame
                // Only the fields compared here trigger a redraw; a change in any other field
                // leaves the old data in the row.
                val needUpdate =
                    activeGame.drawnUser != oldGame.drawnUser ||
                    activeGame.winnerName != oldGame.winnerName ||
                    activeGame.winnerUser != oldGame.winnerUser ||
                    activeGame.userRightCount != oldGame.userRightCount ||
                    activeGame.opponentRightCount != oldGame.opponentRightCount ||
                    activeGame.id != oldGame.id ||
                    activeGame.roundCount != oldGame.roundCount ||
                    activeGame.activeUserScore != oldGame.activeUserScore
                if (needUpdate) {
                    // The index comes from the view's item list and is written into the adapter's
                    // list only when it is in range.
                    val idx = existing.indexOf(existingItem)
                    existingItem.data = activeGame
                    (peRecyclerView.adapter as PERecyclerViewAdapter).run {
                        if (idx >= 0 && idx < this.items.size) {
                            this.items[idx] = existingItem
                            notifyItemChanged(idx)
                        }
                    }
                }
            }
        }

        // Existing items whose game is no longer in the result
        for (x in existing) {
            // Example: rows with ids 1 and 2 and a result with ids 2 and 3 remove row 1, update
            // row 2 if it changed, and append a row for 3.
            val ag = x.data as DuelActiveGame
            if (result.none { it.id == ag.id }) {
                newItems.add(x)
            }
        }

        peRecyclerView.removeItems(newItems)
        // Removal runs before adding, so new games are appended after the rows that remain.
        peRecyclerView.addItems(toAdd)
    }

    private fun downloadError() {
        // A failed refresh keeps showing the last list; the retry screen appears only when there
        // is nothing to show.
        if (peRecyclerView.items.isEmpty()) {
            showNoConnection { startDownload() }
        }
    }

    private fun removeNoGames() {
        noGamesContainer?.let { layout.removeView(it) }
        noGamesContainer = null
    }

    private fun removeTimer() {
        // When no updater is set, this returns at once and the handler is left as it is.
        handler?.removeCallbacks(updater ?: return)
        handler = null
        updater = null
    }

    private fun showNoGames() {
        removeNoGames()
        noGamesContainer = createNoDuelGames(Strings.get("duel_no_active_games"))
        layout.addView(noGamesContainer)
    }

    private fun startTimer(first: Boolean) {
        removeTimer()
        if (firstRequestCompleted) {
            handler = Handler(Looper.getMainLooper())
            updater = object : Runnable {
                override fun run() {
                    startDownload()
                    // The runnable schedules itself again, so it keeps polling every 5000 ms until
                    // removeTimer cancels it.
                    handler?.postDelayed(this, 5000)
                }
            }
            if (first) {
                // When the fragment becomes active again, a request is sent at once rather than
                // after the delay.
                handler?.post(updater!!)
            } else {
                handler?.postDelayed(updater!!, 5000)
            }
        }
    }

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        startTimer(true)
    }

    override fun fragmentInactive() {
        super.fragmentInactive()
        removeTimer()
    }

    override fun initUI() {
        super.initUI()
        peRecyclerView.additionalDownloadCallback = {}
        peRecyclerView.setSpanCount(1)
        peRecyclerView.setHInset(AppTypography.getColumnSpacing())
        peRecyclerView.setVInset(AppTypography.scaled(10))
        peRecyclerView.clipChildren = false
    }

    override fun onDestroy() {
        removeTimer()
        super.onDestroy()
    }

    override fun onDestroyView() {
        removeTimer()
        super.onDestroyView()
    }

    override fun startDownload() {
        super.startDownload()
        // The loader is shown only before anything is displayed, so periodic refreshes do not
        // flash it over the list or the placeholder.
        if (peRecyclerView.items.isEmpty() && noGamesContainer == null) {
            showLoader()
        }
        // Requests are sent only while the fragment is resumed; a timer tick in any other state
        // sends nothing.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            val callback = weakCallback<List<DuelActiveGame>> {
                firstRequestCompleted = true
                removeLoader()
                downloadCompleted(it)
                // Each successful response cancels the pending timer and restarts the 5000 ms
                // delay.
                startTimer(false)
            }
            val errorCallback = weakCallback {
                removeLoader()
                downloadError()
            }
            ApiClient(7).fetchDefault(ResponseHandler(callback as (Any?) -> Unit, errorCallback, 7), "/games/duel")
        }
    }
}
