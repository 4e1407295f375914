package app.fragments.words.collections

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import app.common.AnswerSender
import app.billing.filterByOwner
import app.callbacks4.ActionCallback
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.Phrase
import app.evsator.ResponseHandler2
import app.fragments.lists.BaseListFragment
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.LabeledButtonView
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import app.layouts.PERecyclerViewItems.ExamStatsViewItem
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.RemoveActionPopup
import app.layouts.popups.words.AddWordPopup
import app.quiz.DictionaryElementItem
import collections.CollectionClickListener
import collections.CollectionContentSupplier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import localization.Strings
import models.TrainingType
import network.RequestParams
import serialization2.FunctionDispatcher

/**
 * A dictionary collection's screen (the plan's first collection of a lesson opens it): a list whose
 * head is the collection's own card (DictionaryCollectionSubViewItem: title, count, progress and
 * the add-to-dictionary button of [preview]).
 *
 * For a collection in the user's dictionary its trainings follow (ExamStatsViewItem), then the
 * collection's words or phrases (GET /words/collections/<id>, decoded as [Phrase] by
 * ResponseHandler2; FunctionDispatcher kind 10). The options button of such a collection asks
 * (RemoveActionPopup) and takes it out of the dictionary (ActionCallback kind 28); [isFirst] (the
 * lesson's first collection) is kept for that list. Its bottom button starts the collection's exam
 * (words only; CollectionClickListener 0), and the label under it (the button, for phrases) adds the
 * collection's words or phrases to the dictionary or a collection (AddWordPopup; CollectionClickListener 1).
 */
class CollectionContentListFragment(
    private val preview: DictionaryCollectionPreview,
    private val collectionType: CollectionType,
    private val isFirst: Boolean = false
) : BaseListFragment() {

    override val title: String get() = preview.titleRu

    /** The collection with its words, once loaded. */
    private var collection: Phrase? = null

    /** The collection's phrases (DictionaryPhrase, each with the collection's id) or words. */
    private fun elements(): List<Any> = collection?.let { if (it.isPhrase) it.items.orEmpty() else it.choices.orEmpty() }.orEmpty()

    override val optionsButtonEnabled: Boolean get() = preview.hasInDictionaryId()

    override fun onOptionsPressed() {
        CollectionContentSupplier(this, 5).invoke()
    }

    override fun initUI() {
        super.initUI()
        val exam = collectionType == CollectionType.WORDS
        val bottom = if (exam) LabeledButtonView(Strings.getString("start_exam"), Strings.getString("add_to_collection"))
            else LabeledButtonView(Strings.getString("add_to_collection"))
        bottom.button.setOnClickListener(CollectionClickListener(this, if (exam) 0 else 1))
        bottom.label?.setOnClickListener(CollectionClickListener(this, 1))
        layout.addView(bottom)
        ConstraintSet().apply {
            clone(layout)
            connect(peRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(peRecyclerView.id, ConstraintSet.BOTTOM, bottom.id, ConstraintSet.TOP)
            constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(bottom.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(layout)
        }
    }

    override fun startDownload() {
        super.startDownload()
        peRecyclerView.clearItems()
        // The card is this screen's own collection, so a tap on it opens nothing.
        peRecyclerView.addItems(listOf(PERecyclerViewDataItem(DictionaryCollectionSubViewItem::class.java.name, preview, {}, header = true)))
        // A collection in the user's dictionary has its trainings (filled from /words/exams): their count and last date follow the head.
        if (preview.hasInDictionaryId()) peRecyclerView.addItems(listOf(PERecyclerViewDataItem(ExamStatsViewItem::class.java.name, preview, {})))
        showLoader()
        @Suppress("UNCHECKED_CAST")
        ApiClient(7).get("/words/collections/${preview.id}", null,
            ResponseHandler2(preview.inDictionaryId ?: "", FunctionDispatcher(10, this) as (Any) -> Unit, CollectionContentSupplier(this, 0) as () -> Unit, 1))
    }

    companion object {
        /** The collection came (FunctionDispatcher kind 10): its words or phrases follow the head. */
        @JvmStatic
        fun onCollectionLoaded(fragment: CollectionContentListFragment, collection: Phrase): Any {
            fragment.removeLoader()
            fragment.collection = collection
            val owner = if (fragment.preview.hasInDictionaryId()) collection else null
            val elements = fragment.elements()
            fragment.peRecyclerView.addItems(elements.map {
                PERecyclerViewDataItem(DictionaryElementViewItem::class.java.name, DictionaryElementItem(it, owner, owner == null), {})
            })
            return Unit
        }

        /** The exam button: the collection's exam (TrainingWordsWorkFragment in exam mode). */
        @JvmStatic
        fun onExamClicked(fragment: CollectionContentListFragment, view: View) {
            Strings.showFragment(fragment.requireActivity().supportFragmentManager, TrainingWordsWorkFragment(TrainingType.EXAM, fragment.preview), true)
        }

        /** The add label: the collection's words or phrases, once loaded, go to AddWordPopup. */
        @JvmStatic
        fun onAddToCollectionClicked(fragment: CollectionContentListFragment, view: View) {
            if (fragment.collection != null) PopupManager_getInstance().showPopup(AddWordPopup(fragment.elements()))
        }

        /** The collection did not load: the no-connection screen, whose retry loads it again. */
        @JvmStatic
        fun onContentFailed(fragment: CollectionContentListFragment): Any {
            @Suppress("UNCHECKED_CAST")
            fragment.showNoConnection(CollectionContentSupplier(fragment, 3) as () -> Unit)
            return Unit
        }

        @JvmStatic
        fun retryDownload(fragment: CollectionContentListFragment): Any {
            fragment.startDownload()
            return Unit
        }

        /** The options button: asks before the collection leaves the dictionary. */
        @JvmStatic
        fun showRemovePopup(fragment: CollectionContentListFragment): Any {
            val popup = RemoveActionPopup(Strings.getString("delete") + " «" + fragment.preview.getDisplayTitle() + "»?", false)
            @Suppress("UNCHECKED_CAST")
            popup.removeActionCallback = ActionCallback(28, popup, fragment) as () -> Unit
            PopupManager_getInstance().showPopup(popup)
            return Unit
        }

        /**
         * The removal is confirmed: DELETE /words/collections/user with the collection ("set"); once
         * answered, filterByOwner drops its words from the dictionary and the collection from the
         * user's list, then the screen closes.
         */
        @JvmStatic
        fun onRemoveConfirmed(popup: RemoveActionPopup, fragment: CollectionContentListFragment): Any {
            val name = fragment.preview.inDictionaryId ?: return Unit
            val params = RequestParams(1)
            params.add("set", name)
            fragment.showLoader()
            ApiClient(7).deleteWithBody("/words/collections/user", params) { response ->
                val collection = fragment.collection
                if (response.value && collection != null) {
                    @Suppress("UNCHECKED_CAST")
                    AnswerSender.launch {
                        withContext(Dispatchers.Main) {
                            filterByOwner(collection, DictionaryRepository.instance, name, fragment.collectionType == CollectionType.PHRASES,
                                CollectionContentSupplier(fragment, 1) as () -> Unit)
                        }
                    }
                } else if (response.value) {
                    CollectionContentSupplier(fragment, 1).invoke()
                } else {
                    CollectionContentSupplier(fragment, 2).invoke()
                }
            }
            return Unit
        }

        /** The collection left the dictionary: back to the list it was opened from. */
        @JvmStatic
        fun onRemoved(fragment: CollectionContentListFragment): Any {
            fragment.layout.post {
                fragment.removeLoader()
                if (fragment.isAdded) Strings.popBackStack(fragment.requireActivity().supportFragmentManager)
            }
            return Unit
        }

        @JvmStatic
        fun onRemoveFailed(fragment: CollectionContentListFragment): Any {
            fragment.removeLoader()
            return Unit
        }
    }
}
