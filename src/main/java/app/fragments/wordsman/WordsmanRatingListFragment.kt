package app.fragments.wordsman

import app.api.ApiClient
import app.evsator.RatingType
import app.evsator.ResponseCallback
import app.evsator.SourceWordEntry
import app.evsator.StatsRecord
import app.fragments.lists.BaseRatingListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.RatingViewItem
import text.StringFormatter
import app.quiz.RankRow
import localization.Strings

class WordsmanRatingListFragment internal constructor(private val gameWord: SourceWordEntry, private val ratingType: RatingType) : BaseRatingListFragment(ratingType) {
    override fun startDownload() {
        super.startDownload()
        showLoader()
        // the rating request takes neither the word options nor the rating type
        val options = gameWord.options
        val callback = weakCallback { list: Any? -> downloadCompleted(list as List<StatsRecord>) }
        val errorCallback = weakCallback(this::downloadError)
        ApiClient(7).send(ResponseCallback(callback, errorCallback, 3), "/games/wordsman/rating")
    }

    private fun downloadCompleted(list: List<StatsRecord>) {
        removeLoader()
        // An empty response leaves the list with no rows. The two booleans flag the first and last
        // record, so a single record gets both set.
        val items: List<PERecyclerViewDataItem> = ArrayList<PERecyclerViewDataItem>().apply {
            var index = 0
            list.forEach { r ->
                // StatsRecord's fields by type and declared order (pick: rank, name, words found, points, user id; no key of
                // the wordsman rating stands in the tree, and its model names none of these)
                add(PERecyclerViewDataItem(RatingViewItem::class.java.name, RankRow(
                    r.correct,
                    r.lastUpdated,
                    StringFormatter.format(
                        r.wrong,
                        " ",
                        Strings.getPluralString(r.wrong, "words_found_plural")),
                    r.streak,
                    r.total, index == 0, index == list.lastIndex), {}))
                // The index is incremented after add, so the first row is built with index 0.
                index++
            }
        }
        peRecyclerView.setItems(items)
    }

    private fun downloadError() {
        removeLoader()
        // Retrying reruns startDownload, which shows the loader again and resends the same
        // request.
        showNoConnection(this::startDownload)
    }
}
