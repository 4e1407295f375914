/*
 * Loads and shows the danetka leaderboard for one rating period. startDownload shows a loader and
 * requests the rating endpoint with a day span and a limit of 100. The result goes through
 * weakCallback wrappers to onRatingsLoaded or onRatingsFailed, and both remove the loader first.
 * Success turns the entries into RankRow items; failure shows a no-connection view whose retry
 * runs startDownload again.
 */
package app.fragments.danetka

import app.api.ApiClient
import app.fragments.lists.BaseRatingListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.RatingViewItem
import app.evsator.RatingType
import app.evsator.ResponseHandler
import app.evsator.DanetkaRating
import network.RequestParams
import app.quiz.RankRow
import text.StringFormatter
import localization.Strings

class DanetkaRatingListFragment(private val ratingType: RatingType) : BaseRatingListFragment(ratingType) {

    override fun startDownload() {
        super.startDownload()
        showLoader()

        val callback = weakCallback { ratings: Any? -> onRatingsLoaded(ratings as List<DanetkaRating>) }
        val errorCallback = weakCallback { onRatingsFailed() }

        // Ordinals 0, 1 and 2 map to spans of 1, 7 and 30 days; any other ordinal throws before
        // any request is made.
        val params: String = when (ratingType.ordinal) {
            0 -> "1"
            1 -> "7"
            2 -> "30"
            else -> throw NoWhenBranchMatchedException()
        }

        val requestParams = RequestParams(1)
        requestParams.put("days", params)
        requestParams.put("limit", "100")

        ApiClient(7).fetch("/words/danetka/rating", requestParams, ResponseHandler(callback, errorCallback, 4))
    }

    private fun onRatingsLoaded(ratings: List<DanetkaRating>) {
        removeLoader()
        downloadCompleted(ratings)
    }

    private fun downloadCompleted(response: List<DanetkaRating>) {
        val ratingItems = ArrayList<PERecyclerViewDataItem>()

        for ((position, data) in response.withIndex()) {
            // Ranks are 1-based, so the first entry returned is shown as place 1.
            val currentPosition = position + 1
            // Despite its name, place holds the games count; it is shown as the count, a space and
            // the plural form for that count.
            val place = data.gamesCount
            val username = data.user?.name ?: ""


            var games: String = StringFormatter.format(place, " ", Strings.getPlural(place, "games_plural"))

            // The first and last flags are both true for a single entry; an empty response
            // produces an empty list and no rows.
            val ratingModel = RankRow(currentPosition, username, games, data.score, data.userId,
                    position == 0, position == response.lastIndex)
            ratingItems.add(PERecyclerViewDataItem(RatingViewItem::class.java.name, ratingModel, {}))

        }

        peRecyclerView.setItems(ratingItems)
    }

    private fun onRatingsFailed() {
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        // Retry re-runs the whole startDownload, including super.startDownload and showLoader.
        showNoConnection { startDownload() }
    }

}
