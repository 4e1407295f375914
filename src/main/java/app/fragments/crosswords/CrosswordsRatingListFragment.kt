/*
 * Loads one period of the crossword rating from the server and fills the list with ranked rows.
 * startDownload shows a loader and sends the request. On success the loader is removed and rows
 * are built. On failure the loader is removed and a no-connection view appears, whose retry calls
 * startDownload again and so shows the loader again.
 */
package app.fragments.crosswords

import app.fragments.lists.BaseRatingListFragment
import app.layouts.PERecyclerViewItems.RatingViewItem
import app.layouts.PERecyclerViewDataItem

import app.evsator.CrosswordsRating.UserRating
import app.evsator.RatingType

import app.quiz.RankRow

import app.api.ApiClient

import app.dispatch.CaseHandler as ApiResponseHandler

import localization.Strings

class CrosswordsRatingListFragment(private val ratingType: RatingType): BaseRatingListFragment(ratingType) {

    override fun startDownload() {
        super.startDownload()
        showLoader()

        // Both handlers are wrapped by weakCallback before they are passed to the request handler
        // together with this fragment's rating type.
        val callback = weakCallback { ratings: List<UserRating> -> onRatingsLoaded(ratings) }
        val errorCallback = weakCallback { onDownloadError() }
        ApiClient(7).fetchDefault(
            ApiResponseHandler(callback, ratingType, errorCallback, 10),
            "/games/crosswords/rating"
        )
    }

    private fun downloadCompleted(ratings: List<UserRating>) {
        val data = ArrayList<PERecyclerViewDataItem>()

        // Ranks follow list order starting at 1. The first and last rows are flagged, so a
        // single-entry list sets both flags on the same row. The subtitle joins the solved-word
        // count with the plural form chosen for it, so a count of 5 gets the words_plural form for
        // 5.
        for (index in ratings.indices) {
            val currentDetails = ratings[index]
            val gamesCount = currentDetails.sumCompleteWords
            val rank = RankRow(
                index + 1,
                currentDetails.name,
                "${gamesCount} ${Strings.getPlural(gamesCount, "words_plural")} ${Strings.getString("crossword_words_solved")}",
                currentDetails.sumPoints,
                currentDetails.userId,
                index == 0,
                index == ratings.lastIndex
            )
            data.add(
                PERecyclerViewDataItem(
                    RatingViewItem::class.java.name,
                    rank,
                    { }
                )
            )
        }
        peRecyclerView.setItems(data)
    }

    private fun onDownloadError() {
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        showNoConnection(::retryDownload)
    }

    private fun onRatingsLoaded(ratings: List<UserRating>) {
        removeLoader()
        downloadCompleted(ratings)
    }

    private fun retryDownload() {
        startDownload()
    }
}
