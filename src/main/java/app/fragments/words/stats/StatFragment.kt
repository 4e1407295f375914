/*
 * Loads a training-progress history for one HistoryType and shows it as a list: a stats card, four
 * word lists and a training-history list. startDownload fires five independent requests that fill
 * one shared TrainingProgressHistory and count how many have arrived. The last one to arrive hands
 * the history to onHistoryLoaded, which stores it and adds the rows in showContent. A request
 * error removes the loader and shows a no-connection view, and its retry runs startDownload again
 * from the start.
 */
package app.fragments.words.stats

import android.graphics.Color
import app.EvsaTor.DictionaryRepository
import app.fragments.lists.BaseListFragment
import app.layouts.PERecyclerViewDataItem
import localization.Strings
import app.evsator.HistoryType
import models.ListResponseHandler
import models.TrainingProgressHistory
import app.api.ApiClient
import app.callbacks2.AppTypography

class StatFragment(private val historyType: HistoryType): BaseListFragment(){

    override val tabBarVisible: Boolean = false

    /**
     * Both the fragment layout and the recycler paint this colour, so the two backgrounds match.
     */
    private val backgroundColor = Color.parseColor("#F3F7FC")

    private lateinit var history: TrainingProgressHistory

    override fun initUI() {
        super.initUI()

        layout.setBackgroundColor(backgroundColor)

        peRecyclerView.setHInset(AppTypography.screenInset())
        peRecyclerView.setBackgroundColor(backgroundColor)
        peRecyclerView.additionalDownloadCallback = {}
        peRecyclerView.setClipChildren(false)
    }

    override fun startDownload() {
        super.startDownload()
        showLoader()
        val callback = weakCallback(::onHistoryLoaded)
        val errorCallback = weakCallback{onHistoryError()}

        // The five parts are requested separately; the history is delivered once all of them have arrived
        var loadedParts = 0
        val result = TrainingProgressHistory(historyType)
        // Each success handler sets its field, increments loadedParts and then calls this. Only
        // the call that brings the count to 5 delivers result, so the order in which responses
        // arrive does not matter.
        val onPartLoaded = {
            if (loadedParts == 5) callback(result)
        }
        // The pairing of endpoint to field matters: showContent reads words, translations,
        // examples and tags, in that order, under the studied, on-study, on-repeat and new-words
        // titles.
        DictionaryRepository.requestWords("/words/training/completed-words", { result.words = it; loadedParts++; onPartLoaded() }, errorCallback)
        DictionaryRepository.requestWords("/words/training/ready-words", { result.translations = it; loadedParts++; onPartLoaded() }, errorCallback)
        DictionaryRepository.requestWords("/words/training/wait-words", { result.examples = it; loadedParts++; onPartLoaded() }, errorCallback)
        DictionaryRepository.requestWords("/words/training/new-words", { result.tags = it; loadedParts++; onPartLoaded() }, errorCallback)
        ApiClient(7).get(ListResponseHandler(7, { result.notes = it; loadedParts++; onPartLoaded() }, errorCallback), "/words/training/history")
    }

    /**
     * history is lateinit and is only set here, so showContent must not run before a successful
     * load.
     */
    private fun onHistoryLoaded(history: TrainingProgressHistory){
        removeLoader()
        this.history = history
        showContent()
    }

    private fun onHistoryError(){
        removeLoader()
        downloadError()
    }

    private fun downloadError() {
        showNoConnection({ onDownloadErrorRetry() })
    }

    private fun onDownloadErrorRetry() {
        startDownload()
    }

    /**
     * Row order is fixed: the StatsViewItem card receives the whole history, then come the four
     * WordsViewItem lists, then TrainingHistoryViewItem with notes.
     */
    private fun showContent(){
        peRecyclerView.addItems(listOf(
            PERecyclerViewDataItem(StatsViewItem::class.java.name, history, {}),
            PERecyclerViewDataItem(WordsViewItem::class.java.name, WordsViewItem.Data(Strings.getString("words_stats_studied_title"), history.words), {}),
            PERecyclerViewDataItem(WordsViewItem::class.java.name, WordsViewItem.Data(Strings.getString("words_stats_on_study_title"), history.translations), {}),
            PERecyclerViewDataItem(WordsViewItem::class.java.name, WordsViewItem.Data(Strings.getString("words_stats_on_repeat_title"), history.examples), {}),
            PERecyclerViewDataItem(WordsViewItem::class.java.name, WordsViewItem.Data(Strings.getString("words_stats_on_study_new_title"), history.tags), {}),
            PERecyclerViewDataItem(TrainingHistoryViewItem::class.java.name, TrainingHistoryViewItem.Data(history.notes), {})
        ))
    }

}
