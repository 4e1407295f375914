/*
 * Loads the duel rating for a day, week or month and fills the list with one ranked row per entry.
 * startDownload shows a loader and sends the period as the "type" parameter to
 * /games/duel/ratings. On success, downloadCompleted turns the returned attempts into RankRow
 * items. On failure, downloadError shows a no-connection view whose retry runs startDownload
 * again. Both callbacks are wrapped by weakCallback and remove the loader first.
 */
package app.fragments.duel

import app.api.ApiClient
import app.evsator.Attempt
import app.evsator.RatingType
import app.evsator.ResponseHandler
import app.fragments.lists.BaseRatingListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.RatingViewItem
import network.RequestParams
import text.StringFormatter
import localization.Strings
import app.quiz.RankRow

class DuelRatingListFragment(private val ratingType: RatingType) : BaseRatingListFragment(ratingType) {

    override fun startDownload() {
        super.startDownload()
        showLoader()

        val successCallback = weakCallback { list: Any? ->
            removeLoader()
            // The handler delivers Any?, so the result is cast here, and the element type is not
            // checked at runtime.
            downloadCompleted(list as List<Attempt>)
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }

        // Maps by enum declaration order: ordinal 0 gives "day", 1 "week", 2 "month", and any
        // further constant throws.
        val period = when (ratingType.ordinal) {
            0 -> "day"
            1 -> "week"
            2 -> "month"
            else -> throw NoWhenBranchMatchedException()
        }

        val p = RequestParams(1)
        p.put("type", period)
        ApiClient(7).fetch(
            "/games/duel/ratings",
            p,
            ResponseHandler(successCallback, errorCallback, 10)
        )
    }

    private fun downloadCompleted(result: List<Attempt>) {
        val items = result.mapIndexed { index, attempt ->
            val timeSpent = attempt.timeSpent ?: 0
            val timeString = StringFormatter.join(timeSpent, " ", Strings.plural(timeSpent, "games_plural"))

            // Ranks are 1-based. The flags mark the first and last rows, and for a one-entry list
            // both are true.
            PERecyclerViewDataItem(
                RatingViewItem::class.java.name,
                RankRow(
                    index + 1,
                    attempt.answer ?: "",
                    timeString,
                    attempt.correctCount,
                    attempt.attempts,
                    index == 0,
                    index == result.lastIndex
                ),
                { }
            )
        }
        peRecyclerView.setItems(items)
    }

    private fun downloadError() {
        showNoConnection { startDownload() }
    }
}
