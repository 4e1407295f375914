package app.EvsaTor

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.zzp
import app.api.ApiClient
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.PlaybackProgressObserver
import app.billing.StringState
import app.billing.AppUtils
import app.billing.ObserverRegistry
import app.callbacks2.ConstantProvider
import app.common.AnswerSender
import app.dispatch.LambdaDispatcher2
import app.evsator.BatchAppendJob
import app.evsator.CollectionPreviewHandler
import app.evsator.CollectionType
import app.evsator.DictionaryCollectionPreview
import app.evsator.DictionaryCollectionsHandler
import app.evsator.DictionaryFullWord
import app.evsator.DictionaryFullWordRequestData
import app.evsator.DictionaryPhrase
import app.evsator.DictionaryWord
import app.evsator.ImportWord
import app.evsator.ItemList2
import app.evsator.Phrase
import app.evsator.PhraseBatchLoader
import app.evsator.ProgressRecord2
import app.evsator.ResponseHandler
import app.evsator.ResultCallback
import app.evsator.VocabularyTestResponseHandler
import app.evsator.WordCreator
import app.evsator.ScheduledCallbackJob
import app.evsator.SortMode
import app.evsator.TranslatePhrase
import app.evsator.WordListResponseHandler
import app.evsator.WordPage
import app.evsator.WordRecord
import app.evsator.WordBank
import app.evsator.loadDictionary
import app.layouts.PERecyclerViewItems.WordViewItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import network.RequestParams

/**
 * The user's dictionary, kept in memory: the saved words and phrases (each list guarded by its own
 * mutex), the user's word and phrase collections, and the training progress. It is filled from the
 * cache (loadDictionary) and from the server; screens follow its changes through stateLock.
 */
object DictionaryRepository {

    @JvmField
    val instance: DictionaryRepository = this

    /** Observers of the repository; notified whenever words, phrases or collections change. */
    val stateLock = ObserverRegistry()

    val words = ArrayList<DictionaryWord>()
    val phrases = ArrayList<WordRecord>()
    val wordsMutex = Mutex()
    val phrasesMutex = Mutex()

    /** The user's word and phrase collections; null until loaded. */
    var pendingWords: ArrayList<DictionaryCollectionPreview>? = null
    var pendingPhrases: ArrayList<DictionaryCollectionPreview>? = null

    var trainingData: ProgressRecord2? = null
    val progress get() = trainingData

    // CacheWriteJob and ListFilterTask write these counts after changing a list, always with that
    // list's size, which the getters give anyway; the written value is therefore not kept apart.
    var wordCount: Int
        get() = words.size
        set(@Suppress("UNUSED_PARAMETER") value) {}
    var phraseCount: Int
        get() = phrases.size
        set(@Suppress("UNUSED_PARAMETER") value) {}
    var phraseListSize: Int
        get() = phrases.size
        set(@Suppress("UNUSED_PARAMETER") value) {}
    val loadedCount get() = words.size

    private val json = Json { ignoreUnknownKeys = true }

    /** Runs [block] on the word list while holding its mutex and returns what the block returns. */
    @JvmStatic
    suspend fun <T> syncWords(repo: DictionaryRepository, block: (ArrayList<DictionaryWord>) -> T): T =
        repo.wordsMutex.withLock { block(repo.words) }

    @JvmStatic
    suspend fun <T> syncPhrases(repo: DictionaryRepository, block: (ArrayList<WordRecord>) -> T): T =
        repo.phrasesMutex.withLock { block(repo.phrases) }

    suspend fun <T> syncWords(block: (ArrayList<DictionaryWord>) -> T): T = syncWords(this, block)

    suspend fun <T> syncPhrases(block: (ArrayList<WordRecord>) -> T): T = syncPhrases(this, block)

    /** Puts the cached entries into [list]; an entry replaces one with the same word id. */
    fun applyElements(entries: List<*>, list: ArrayList<DictionaryWord>) {
        for (entry in entries) {
            val word = entry as DictionaryWord
            list.removeAll { it.wordId == word.wordId }
            list.add(word)
        }
    }

    /**
     * Puts the phrases into [list]. The phrase lists (ItemList2, from the server and the cache) decode
     * as DictionaryPhrase, which becomes the dictionary's phrase record: its text shown and matched as
     * the word, its translation and its own recording.
     */
    fun applyFullItems(items: List<*>, list: ArrayList<WordRecord>) {
        list.clear()
        for (item in items) list.add(item as? WordRecord ?: recordOf(item as DictionaryPhrase))
    }

    /** The dictionary's phrase record of [phrase] (a collection's phrase row shows it so too). */
    @JvmStatic
    fun recordOf(phrase: DictionaryPhrase): WordRecord =
        WordRecord().apply { id = phrase.id?.toInt() ?: 0; word = phrase.word; text = phrase.word; translation = phrase.translate; audioUrl = phrase.audio }

    fun findWordId(word: String): Any? = words.firstOrNull { it.word == word }?.id?.toString()

    fun findPhraseId(dictionaryType: Int, languageId: Int): Any? =
        phrases.firstOrNull { it.count == dictionaryType && it.level == languageId }?.timestamp?.toString()

    fun containsWord(text: String): Boolean = words.any { it.word.equals(text, ignoreCase = true) }

    fun containsItem(item: Any): Boolean = when (item) {
        is DictionaryWord -> words.any { it.wordId == item.wordId }
        is WordRecord -> phrases.any { it.word == item.word }
        is TranslatePhrase -> phrases.any { it.word == item.options.firstOrNull() }
        is DictionaryPhrase -> phrases.any { it.word == item.word }
        is DictionaryFullWord -> containsWord(item.wordInner.word)
        else -> containsWord(WordViewItem.entryOf(item)?.word ?: item.toString())
    }

    /** Adds the item when it is not in the dictionary yet, otherwise removes it. */
    fun setItemSuggested(item: Any, isSuggested: Boolean) {
        if (isSuggested) {
            removeItems(listOf(item))
        } else {
            addItems(listOf(item), {}, {}, null)
        }
    }

    /** Decodes a collection list and marks each collection with [type]; null when it does not decode. */
    @JvmStatic
    fun parseExpressions(body: String, type: CollectionType): ArrayList<DictionaryCollectionPreview>? =
        try {
            val list = json.decodeFromString(ListSerializer(DictionaryCollectionPreview.serializer()), body)
            list.forEach { it.type = type }
            ArrayList(list)
        } catch (e: Exception) {
            null
        }

    /** Rebuilds the dictionary from the cache and tells the observers. */
    fun reload() {
        AnswerSender.launch {
            loadDictionary()
            withContext(Dispatchers.Main) { stateLock.notifyObservers() }
        }
    }

    /**
     * Loads the training data: the counts of the words ready to repeat, of the phrases, of the new
     * words and of the words, the training settings and the stats (VocabularyTestResponseHandler
     * selectors 0-5); once all six are in (zzp kind 15) it becomes [trainingData] and goes to
     * [onLoaded] (LambdaDispatcher2 kind 25). [onError] runs once, on the first failure.
     */
    fun loadTrainingData(onLoaded: (ProgressRecord2) -> Unit, onError: () -> Unit) {
        val record = ProgressRecord2()
        val onSuccess = zzp(record, this, LambdaDispatcher2(25, this, Pair(onLoaded, onError)), 15)
        val onFailure = LambdaDispatcher2(26, Ref.BooleanRef(), onError)
        listOf("/words/training/ready-words/count", "/words/dictionary/phrases/count", "/words/training/new-words/count",
            "/words/dictionary/words/count", "/words/training/settings", "/words/training/stats").forEachIndexed { selector, path ->
            ApiClient(7).get(path, null, VocabularyTestResponseHandler(record, onSuccess, { onFailure.invoke() }, selector))
        }
    }

    fun loadWordCollections(onDone: () -> Unit, onError: () -> Unit) {
        // For words the handler's second callback is the success one (it runs after the exams).
        ApiClient(7).get("/words/collections/user", null, DictionaryCollectionsHandler(this, onError, onDone, 1))
    }

    fun loadPhraseCollections(onDone: () -> Unit, onError: () -> Unit) {
        val params = RequestParams(1)
        params.add("item", "phrases")
        ApiClient(7).get("/words/collections/user", params, DictionaryCollectionsHandler(this, onDone, onError, 0))
    }

    /** Fills the training dates of the word collections from the exams, then calls [onDone]. */
    @JvmStatic
    fun loadExams(manager: DictionaryRepository, onDone: () -> Unit) {
        ApiClient(7).get("/words/exams", null, CollectionPreviewHandler(manager, onDone, 1))
    }

    /** Starts the collection's exam unless it has one (PlaybackProgressObserver kind 3), then loads it. */
    fun loadExam(preview: DictionaryCollectionPreview, onResult: (WordBank) -> Unit, onError: () -> Unit) {
        PlaybackProgressObserver(this, preview, onError, onResult, 3).invoke()
    }

    /** Loads the exam's words (ResponseHandler 28 marks them as exam steps). */
    fun fetchExam(preview: DictionaryCollectionPreview, onResult: (WordBank) -> Unit, onError: () -> Unit) {
        val params = RequestParams(1)
        params.add("collectionId", preview.id.toString())
        ApiClient(7).get("/words/exams", params, ResponseHandler({ bank: Any? -> onResult(bank as WordBank) }, onError, 28))
    }

    /** Adds a catalog collection to the user's dictionary. */
    fun addCollection(preview: DictionaryCollectionPreview, onSuccess: () -> Unit, onError: () -> Unit, onLimit: (() -> Unit)?) {
        val isPhrase = preview.type == CollectionType.PHRASES
        val params = RequestParams(1)
        if (isPhrase) params.add("item", "phrases")
        params.add("set", preview.id.toString())
        ApiClient(7).post("/words/collections/user", params) { response ->
            if (response.value) {
                preview.inDictionaryId = preview.id.toString()
                val list = if (isPhrase) pendingPhrases else pendingWords
                list?.add(preview)
                stateLock.notifyObservers()
                onSuccess()
            } else if (onLimit != null && response.body.contains("limit")) {
                onLimit()
            } else {
                onError()
            }
        }
    }

    /**
     * Adds each word (WordCreator) and phrase (PhraseBatchLoader) to the dictionary; once all have
     * answered, ResultCallback kind 5 puts the new entries into the collection [inDictionaryId],
     * when given, and calls [onSuccess].
     */
    fun addItems(items: List<Any>, onSuccess: () -> Unit, onError: () -> Unit, inDictionaryId: String?) {
        // the answers come back on a background thread; the callers touch their views
        val main = Handler(Looper.getMainLooper())
        // kind 5 tells the observers (LambdaDispatcher2 kind 27) only after a collection's request;
        // added to the dictionary alone, the words now listed are told here, so cards show them added
        val done = if (inDictionaryId == null) LambdaDispatcher2(27, this, onSuccess) else onSuccess
        val collected = ResultCallback(Ref.IntRef(), items, inDictionaryId, ArrayList(), this, { main.post { done() }; Unit })
        val onFailure = LambdaDispatcher2(26, Ref.BooleanRef(), { main.post { onError() }; Unit })
        for (item in items) {
            when (item) {
                is DictionaryPhrase -> PhraseBatchLoader(item.collectionId, item.id, item.contentId, item.pieceIndex, item.post, onFailure, collected, item.word, item.translate, "", this)
                is WordRecord -> PhraseBatchLoader(null, null, item.count, item.level, null, onFailure, collected, item.word, item.translation, item.part, this)
                // a translation's phrase (its phrases list): its English, placed by its id and index there
                is TranslatePhrase -> PhraseBatchLoader(null, null, item.id, item.level, "writings", onFailure, collected, item.options.firstOrNull() ?: "", item.phrase, "", this)
                is DictionaryFullWord -> WordCreator(item.wordInner.word, item.wordInner.translation, item.wordInner.partOfSpeech, item.postId.takeIf { it != 0L }?.toString(), null, onFailure, this, collected)
                is DictionaryWord -> WordCreator(item.word, item.translation, item.partOfSpeech, null, null, onFailure, this, collected)
                is ImportWord -> WordCreator(item.word, item.translate, item.partOfSpeech, null, null, onFailure, this, collected)
                else -> WordCreator(WordViewItem.entryOf(item)?.word ?: item.toString(), WordViewItem.entryOf(item)?.translation ?: "", null, null, null, onFailure, this, collected)
            }.invoke(true)
        }
    }

    /** The answer to adding [added] entries to the collection [collectionId]: its count grows, then [onSaved]. */
    fun collectionItemsAdded(collectionId: String, added: Int, onSaved: () -> Any?): (StringState) -> Unit = { response ->
        if (response.value) {
            (pendingWords.orEmpty() + pendingPhrases.orEmpty()).filter { it.inDictionaryId == collectionId }.forEach { it.count += added }
        }
        onSaved()
    }

    /** Removes the words (DELETE words[], selector 1) and the phrases (DELETE phrases[], selector 0). */
    private fun removeItems(items: List<Any>) {
        val phraseTexts = ArrayList(items.filter(::isPhrase).mapNotNull(::textOf))
        val words = ArrayList(items.filterNot(::isPhrase).mapNotNull(::textOf))
        if (words.isNotEmpty()) {
            val params = RequestParams(1)
            words.forEach { params.add("words[]", it) }
            ApiClient(7).deleteWithBody("/words/dictionary/words", params, WordListResponseHandler(words, this, 1))
        }
        if (phraseTexts.isNotEmpty()) {
            val params = RequestParams(1)
            phraseTexts.forEach { params.add("phrases[]", it) }
            ApiClient(7).deleteWithBody("/words/dictionary/phrases", params, WordListResponseHandler(phraseTexts, this, 0))
        }
    }

    /** Whether an item leaves as a phrase (phrases[]) rather than as a word (words[]). */
    private fun isPhrase(item: Any) = item is WordRecord || item is DictionaryPhrase || item is TranslatePhrase

    /** The text an item is sent by: a phrase's English, a word's word; null for a translation phrase with no option. */
    private fun textOf(item: Any): String? = when (item) {
        is DictionaryWord -> item.word
        is WordRecord -> item.word
        is DictionaryPhrase -> item.word
        is TranslatePhrase -> item.options.firstOrNull()
        is DictionaryFullWord -> item.wordInner.word
        else -> item.toString()
    }

    /** A row's trash (DictionaryElementViewItem, TrashItem) names this: it removes, as removeItemsFromCollection. */
    fun addItemsToCollection(items: List<Any>, collection: Phrase?) {
        removeItemsFromCollection(items, collection)
    }

    /** Without a collection (the dictionary's own lists) the items leave the dictionary itself. */
    fun removeItemsFromCollection(items: List<Any>, collection: Phrase?) {
        if (collection == null) removeItems(items) else sendCollectionItems(items, collection)
    }

    private fun sendCollectionItems(items: List<Any>, collection: Phrase) {
        val collectionId = collection.source ?: return
        val params = RequestParams(1)
        params.add("set", collectionId)
        for (item in items) {
            params.add("items[]", textOf(item))
        }
        ApiClient(7).deleteWithBody("/words/collections/user/items", params) { stateLock.notifyObservers() }
    }

    /** Loads the words page by page, sorts them by [sort], then calls [onDone]. */
    fun loadWords(sort: SortMode, force: Boolean, onDone: (SortMode) -> Any?, onError: () -> Any?) {
        val sorted: (SortMode) -> Unit = { mode -> AnswerSender.launch { ScheduledCallbackJob(this, mode, { m -> onMain { onDone(m) } }, 1).invoke() } }
        if (!force && words.isNotEmpty()) {
            sorted(sort)
            return
        }
        fetchWordPage(sort, Ref.BooleanRef(), { onError() }, this, ArrayList(), sorted, 1)
    }

    fun loadPhrases(sort: SortMode, force: Boolean, onDone: (SortMode) -> Any?, onError: () -> Any?) {
        val sorted: suspend () -> Unit = { ScheduledCallbackJob(this, sort, { mode -> onMain { onDone(mode) } }, 0).invoke() }
        if (!force && phrases.isNotEmpty()) {
            AnswerSender.launch { sorted() }
            return
        }
        ApiClient(7).get<ItemList2?>("/words/dictionary/phrases", null) { list ->
            val items = list?.items
            if (items == null) {
                onError()
            } else {
                AnswerSender.launch {
                    syncPhrases { applyFullItems(items, it) }
                    trainingData?.totalCount = phraseCount
                    sorted()
                }
            }
        }
    }

    /**
     * Requests page [page] of the dictionary words; a page with entries asks for the next one, and
     * the first empty page ends the batch. A failed request sets [failed] and calls [onError] once.
     */
    @JvmStatic
    fun fetchWordPage(target: SortMode, failed: Ref.BooleanRef, onError: () -> Unit, manager: DictionaryRepository, collected: ArrayList<Any>, onDone: (SortMode) -> Unit, page: Int) {
        val params = RequestParams(1)
        params.add("page", page.toString())
        ApiClient(7).get("/words/dictionary/words", params) { response: StringState ->
            val result = if (response.value) AppUtils.decodeFromJson(response.body, WordPage.serializer()) else null
            if (result == null) {
                if (!failed.element) {
                    failed.element = true
                    onError()
                }
            } else {
                // Each page with words is cached under its number (loadDictionary reads them back at start).
                if (page == 1) CacheManager.clearByType(ImageCacheType.DICTIONARY_WORDS)
                if (!result.entries.isNullOrEmpty()) CacheManager.saveEntry(ImageCacheType.DICTIONARY_WORDS, response.body, page.toString())
                val last = if (result.entries.isNullOrEmpty()) page else page + 1
                AnswerSender.launch { BatchAppendJob(result, page, last, manager, collected, onDone, target, failed, onError).invoke() }
            }
        }
    }

    fun fetchWordDetails(wordId: DictionaryFullWordRequestData, onResult: (DictionaryFullWord) -> Unit, onError: () -> Unit) {
        ApiClient(7).get<DictionaryFullWord?>("/words/dictionary/words", queryOf(wordId)) { word ->
            if (word != null) onResult(word) else onError()
        }
    }

    @JvmStatic
    fun fetchBalloon(requestData: DictionaryFullWordRequestData, onResult: (DictionaryFullWord) -> Unit, onError: () -> Unit) {
        ApiClient(7).get<DictionaryFullWord?>("/words/dictionary/words", queryOf(requestData)) { word ->
            if (word != null) onResult(word) else onError()
        }
    }

    /**
     * A word's request as the query of its GET: its fields under their own names, as adding a word
     * (WordCreator) sends word, translation, postId and pieceIndex to the same path.
     */
    private fun queryOf(it: DictionaryFullWordRequestData) =
        listOf("word" to it.word, "translation" to it.translation, "postId" to it.postId, "pieceIndex" to it.pieceIndex,
            "parentExpression" to it.parentExpression, "expressionForm" to it.expressionForm)

    @JvmStatic
    fun requestWords(path: String, onSuccess: (List<DictionaryWord>) -> Unit, onError: () -> Unit) {
        ApiClient(7).get(path, null, ResponseHandler({ list: Any? -> onSuccess(list as List<DictionaryWord>) }, onError, -1))
    }

    /** Calls [target] once both counters have come down to zero. */
    @JvmStatic
    fun completeWhenAll(first: Ref.IntRef, second: Ref.IntRef, owner: Any?, target: ConstantProvider, flag: Boolean) {
        if (first.element <= 0 && second.element <= 0) target.invoke()
    }

    private fun onMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
