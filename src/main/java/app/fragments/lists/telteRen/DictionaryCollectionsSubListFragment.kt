/*
 * Shows a fixed list of dictionary collections of one type in a secondary catalog list, without
 * loading anything from a server. The goals hook is the only request hook with a body, and it
 * passes the held list to the base's completion callback. initUI registers an observer on the
 * repository's stateLock. Each change rebuilds the list from the current first entry plus pending
 * collections that have a dictionary id, clears the recycler view and shows the list again.
 * onDestroyView unregisters the observer.
 */
package app.fragments.lists.telteRen

import app.EvsaTor.DictionaryRepository
import app.fragments.words.collections.CollectionContentListFragment
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.words.CreateCollectionPopup
import app.billing.LimitType
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.SectionModel
import app.evsator.ActivityType
import app.evsator.TextListModel
import localization.Strings
import app.ui.util.AbstractDecoder

class DictionaryCollectionsSubListFragment(
    title: String?,
    collections: List<DictionaryCollectionPreview>,
    private val collectionsType: CollectionType
) : SecondaryCatalogListFragment<DictionaryCollectionPreview, Int>(0) {
    override val hideFilters: Boolean = true

    override val additionalDownloadEnabled: Boolean = false

    override val title: String = title ?: ""
    override val requestPreviewsAndFilter: (String, Int) -> Unit = { _, _ -> }

    override val isMatchParent: Boolean = true

    /**
     * This is the only request hook that does anything. It ignores both arguments and shows the
     * held list again.
     */
    override val requestGoalsAndFilter: (List<ActivityType>, Int) -> Unit = { _, _ -> showCollections() }

    override val requestCompilationAndFilter: (SectionModel, Int) -> Unit = { _, _ -> }

    override val requestCategoryAndFilter: (TextListModel, Int) -> Unit = { _, _ -> }

    override val openPreviewCallback: (DictionaryCollectionPreview) -> Unit = { collectionPreview ->
        if (collectionPreview.slug == "roit874c5ihwefnuj8fh") {
            if (AbstractDecoder.getConfig().userInfo.isPremium()) PopupManager_getInstance().showPopup(
                CreateCollectionPopup(CreateCollectionPopup.Data(collectionsType, null, null))
            )
            else PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
        } else if (collectionPreview.isAccessible()) {
            Strings.pushFragment(
                requireActivity().supportFragmentManager,
                CollectionContentListFragment(collectionPreview, collectionsType),
                true
            )
        } else PopupManager_getInstance().showPopup(ShopPopup(LimitType.DICTIONARY))
    }

    /**
     * Tablets use the main catalog cell, and phones use the compact sub-list cell.
     */
    override val cellClassName: String =
        (if (tablet) DictionaryCollectionViewItem::class.java else DictionaryCollectionSubViewItem::class.java).name

    override val filters: List<Pair<String, Int>> = listOf(
        Pair(
            "",
            0
        ),
        Pair("", 1)
    )

    /**
     * Starts as the constructor list and is replaced as a whole by updateCollectionsList.
     */
    private var collections = collections

    private fun showCollections() {
        // downloadCompleted() returns a callback, which is called at once with the current list.
        downloadCompleted()(collections)
    }

    private fun updateCollectionsList() {
        // Only the current first entry survives a refresh, and an empty list keeps nothing.
        val emptyCollection = collections.firstOrNull()
        val newCollection = emptyCollection?.let {
            listOf(it)
        } ?: emptyList()

        DictionaryRepository.instance.run {
            // WORDS reads pending words, and every other type reads pending phrases. A null list
            // counts as empty. For example, first entry A with pending [B with an id, C without]
            // gives [A, B].
            val pendingCollections = if (collectionsType == CollectionType.WORDS) pendingWords else pendingPhrases
            collections = newCollection.plus(
                pendingCollections?.filter { it.hasInDictionaryId() } ?: emptyList()
            )
            // The old rows are cleared first so that the rebuilt list replaces them.
            peRecyclerView.clearItems()
            showCollections()
        }

    }

    override fun initUI() {
        super.initUI()
        // The observer is keyed by this, which lets removeObserver(this) in onDestroyView
        // unregister it.
        DictionaryRepository.instance.stateLock.addObserver(this, weakCallback { updateCollectionsList() })
    }

    override fun onDestroyView() {
        // Unregistering first stops updateCollectionsList, which touches peRecyclerView, from
        // running against a destroyed view.
        DictionaryRepository.instance.stateLock.removeObserver(this)
        super.onDestroyView()
    }
}
