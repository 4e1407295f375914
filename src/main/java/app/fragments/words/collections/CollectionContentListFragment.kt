package app.fragments.words.collections

import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.ExamStatsViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem

/**
 * A dictionary collection's screen (the plan's first collection of a lesson opens it): a list whose
 * head is the collection's own card (DictionaryCollectionSubViewItem: title, count, progress and
 * the add-to-dictionary button of [preview]).
 *
 * The collection's words would follow the head, but no request in the tree loads a collection's
 * content (only /words/collections/user, the user's collection previews, and /words/exams stand
 * there), so the list shows the head only (and, for a collection in the user's dictionary, its trainings:
 * ExamStatsViewItem); [isFirst] (the lesson's first collection) is kept for
 * that list.
 */
class CollectionContentListFragment(
    private val preview: DictionaryCollectionPreview,
    private val collectionType: CollectionType,
    private val isFirst: Boolean = false
) : BaseListFragment() {

    override val title: String get() = preview.titleRu

    override fun startDownload() {
        super.startDownload()
        peRecyclerView.clearItems()
        // The card is this screen's own collection, so a tap on it opens nothing.
        peRecyclerView.addItems(listOf(PERecyclerViewDataItem(DictionaryCollectionSubViewItem::class.java.name, preview, {}, header = true)))
        // A collection in the user's dictionary has its trainings (filled from /words/exams): their count and last date follow the head.
        if (preview.hasInDictionaryId()) peRecyclerView.addItems(listOf(PERecyclerViewDataItem(ExamStatsViewItem::class.java.name, preview, {})))
    }
}
