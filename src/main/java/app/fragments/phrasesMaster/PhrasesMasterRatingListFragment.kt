/*
 * Downloads one leaderboard period for the phrase game and shows it as ranked rows. startDownload
 * shows a loader and requests the ratings path chosen from the rating type. Both outcomes remove
 * the loader, then either fill the list or show a no-connection view whose retry calls
 * startDownload again.
 */
package app.fragments.phrasesMaster

import app.evsator.PhrasesMasterRating
import app.evsator.RatingType
import app.evsator.ResponseHandler
import app.api.ApiClient
import app.fragments.lists.BaseRatingListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.RatingViewItem
import localization.Strings
import network.RequestParams
import app.quiz.RankRow

class PhrasesMasterRatingListFragment(private val ratingType: RatingType) :
    BaseRatingListFragment(ratingType, Strings.localized("total")) {

    private fun noOpCallback() {}

    override fun startDownload() {
        super.startDownload()

        showLoader()

        // Both handlers are wrapped with weakCallback. The success payload is cast to a list
        // without any check of its elements.
        val onSuccess: (Any?) -> Unit = weakCallback { stats ->
            removeLoader()
            downloadCompleted(stats as List<PhrasesMasterRating>)
        }

        val onError: () -> Unit = weakCallback {
            removeLoader()
            downloadError()
        }

        // Only the first page is requested: offset 0 and at most 100 entries.
        val params = RequestParams().apply {
            put("offset", "0")
            put("limit", "100")
        }
        // Each rating type maps to exactly one path segment, so WEEK requests
        // /games/phrase-master/ratings/week.
        val path = when (ratingType) {
            RatingType.TODAY -> "daily"
            RatingType.WEEK  -> "week"
            RatingType.MONTH -> "month"
        }

        ApiClient().get(
            path = "/games/phrase-master/ratings/$path", data = params,
            onSuccessCallback = ResponseHandler(onSuccess, onError, 18)
        )
    }

    private fun downloadCompleted(stats: List<PhrasesMasterRating>) {
        // Rank is the position plus one. The two booleans mark the first and last rows, so a list
        // with a single entry sets both. The subtitle joins the count, the plural form of the
        // phrase word for that count, and a fixed localized suffix.
        val statsData = stats.mapIndexed { index, progressStat ->
            val item = RankRow(
                index + 1, progressStat.title,
                "${progressStat.count} " + Strings.localizedPlural(progressStat.count,"phrases_plural") + " ${Strings.localized("words_game_without_mistakes2")}", progressStat.score, progressStat.id, index == 0, index == stats.lastIndex
            )

            PERecyclerViewDataItem(
                className = RatingViewItem::class.java.name,
                data = item,
                tapCallback = ::noOpCallback
            )
        }

        peRecyclerView.setItems(statsData)
    }

    private fun downloadError() {
        showNoConnection { startDownload() }
    }
}
