/*
 * Runs one of six suspendable jobs chosen by caseIndex, carrying each job's inputs in the generic
 * fields firstArg, secondArg, stringArg, sourceArg and dataArg. Each constructor fixes which field
 * holds which argument, and create must read them back in the same layout to build a fresh copy
 * for a new continuation. invoke builds that copy and starts it. invokeSuspend switches on
 * caseIndex and then on label, which is 0 when a case starts and 1 when it resumes after its
 * single suspension point. Cases 0–2 forward to ApiClient, case 3 fills a Book page from cache or
 * the network, and cases 4 and 5 merge lists into DictionaryRepository while holding one of its
 * mutexes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
package app.billing

import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.runtime.zzdb
import app.api.ApiClient
import app.EvsaTor.DictionaryRepository
import app.dispatch.CaseHandler
import app.evsator.Book
import okhttp3.RequestBody
import network.RequestParams
import kotlin.coroutines.Continuation
import zalrolix.ResourceLoaderCoroutine
import app.evsator.BookParagraph
import app.evsator.DictionaryWord
import models.ListOrderComparator
import models.PhraseRecord
import runners.TaskRunner
import utils.ListUtils
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class CacheWriteJob : kotlin.coroutines.jvm.internal.SuspendLambda, Function1<Continuation<*>, Any?> {
    // Kinds created: 0 (CacheManager), 3 (Book.sendPageEvent), 4 (SuspendTask), 5 (BatchAppendJob).

    @JvmField var label: Int = 0
    /**
     * Selects the branch in both create and invokeSuspend; any value other than 0 to 4 takes the
     * else branch in both, which is the phrase merge.
     */
    @JvmField val caseIndex: Int
    /**
     * Holds the extra argument in cases 0–2, the offset in case 3 and the repository in cases 4
     * and 5.
     */
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?
    @JvmField var stringArg: Any? = null
    /**
     * Cases 4 and 5 also reuse this field to keep the mutex across a suspension, because locals
     * are lost when invokeSuspend returns.
     */
    @JvmField var sourceArg: Any? = null
    /**
     * Holds the request target in cases 0–2 and the Book in case 3, and is refilled with the
     * repository or the incoming list in cases 4 and 5.
     */
    @JvmField var dataArg: Any? = null

    // Cases 0-2: requests made through the API client
    constructor(
        apiClient: ApiClient?, path: String?, target: Any?, extra: Any?, callback: Function1<*, *>?,
        continuation: Continuation<*>?, caseIndex: Int
    ) : super(1, continuation as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        // Slot layout for cases 0–2: apiClient in sourceArg, path in stringArg, target in dataArg,
        // extra in firstArg, callback in secondArg; create and invokeSuspend read these slots in
        // the same layout.
        this.sourceArg = apiClient
        this.stringArg = path
        this.dataArg = target
        this.firstArg = extra
        this.secondArg = callback
    }

    // Case 3: loads a book page from the cache, or requests its segments
    constructor(
        pageId: String?, loadedFromCache: kotlin.jvm.internal.Ref.BooleanRef?, book: Book?, offset: Int?, bookId: String?,
        continuation: Continuation<*>?
    ) : super(1, continuation as Continuation<Any?>?) {
        // Case 3 layout: pageId in stringArg, the BooleanRef in sourceArg, the book in dataArg,
        // the offset in firstArg and the bookId in secondArg.
        this.caseIndex = 3
        this.stringArg = pageId
        this.sourceArg = loadedFromCache
        this.dataArg = book
        this.firstArg = offset
        this.secondArg = bookId
    }

    // Cases 4 and 5: merge words or phrases into the repository
    constructor(repository: DictionaryRepository?, items: List<*>?, continuation: Continuation<*>?, caseIndex: Int) :
        super(1, continuation as Continuation<Any?>?) {
        // stringArg, sourceArg and dataArg stay null here until cases 4 and 5 fill them before
        // locking.
        this.caseIndex = caseIndex
        this.firstArg = repository
        this.secondArg = items
    }

    /**
     * Returns a new job rather than this one, so every invoke starts at label 0 with the same
     * arguments; each cast must match the slot layout of the constructor used for that case.
     */
    override fun create(continuation: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as zzdb?, firstArg as CaseHandler?,
                secondArg as zzal?, continuation, 0
            )
            // Cases 1 and 2 differ only in the type that dataArg is cast to: RequestParams here,
            // RequestBody in case 2.
            1 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as RequestParams?, firstArg as List<*>?,
                secondArg as Function1<*, *>?, continuation, 1
            )
            2 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as RequestBody?, firstArg as List<*>?,
                secondArg as Function1<*, *>?, continuation, 2
            )
            3 -> CacheWriteJob(
                stringArg as String?, sourceArg as kotlin.jvm.internal.Ref.BooleanRef?, dataArg as Book?, firstArg as Int?,
                secondArg as String?, continuation
            )
            // Case 5 casts its items to ArrayList, so it requires an ArrayList, while case 4
            // accepts any List.
            4 -> CacheWriteJob(firstArg as DictionaryRepository?, secondArg as List<*>?, continuation, 4)
            else -> CacheWriteJob(firstArg as DictionaryRepository?, secondArg as ArrayList<*>?, continuation, 5)
        }
    }

    /**
     * Each branch follows one pattern: at label 0 it sets label to 1, calls one suspending
     * function and returns COROUTINE_SUSPENDED if that call suspended. When resumed at label 1, it
     * rethrows a failed result and then continues past the call. Any other label throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val voiceId = stringArg as String?
                        val outputCache = dataArg as zzdb?
                        val responseHandler = firstArg as CaseHandler?
                        val dispatcher = secondArg as zzal?
                        label = 1
                        // label is set to 1 before this call, so a later resume lands in the
                        // second branch instead of starting the download again.
                        if (ApiClient.downloadBigFile(apiClient, voiceId, outputCache, responseHandler, dispatcher, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The value returned by downloadBigFile is discarded, and the case completes with
                // Unit.
                Unit
            }
            1 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val endpoint = stringArg as String?
                        val payload = dataArg as RequestParams?
                        val modelTypes = firstArg as List<*>?
                        val mapFunc = secondArg as Function1<*, *>?
                        label = 1
                        // When loadPostList returns without suspending, the case completes at once
                        // with Unit.
                        if (ApiClient.loadPostList(apiClient, endpoint, payload, modelTypes, mapFunc, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            2 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val endpoint = stringArg as String?
                        val payload = dataArg as RequestBody?
                        val modelTypes = firstArg as List<*>?
                        val mapFunc = secondArg as Function1<*, *>?
                        label = 1
                        if (ApiClient.loadPostList(apiClient, endpoint, payload, modelTypes, mapFunc, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            3 -> {
                var fromCache = false
                // Case 3 reads its inputs from fields on every entry, including a resume, because
                // locals do not survive a suspension.
                val book = dataArg as Book
                val loadedFromCache = sourceArg as kotlin.jvm.internal.Ref.BooleanRef
                val pageId = stringArg as String
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val segments: List<*>?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Проверяем кэш
                        if (!CacheManager.isCached(pageId, CacheType.BOOK_PAGE)) {
                            segments = null
                        } else {
                            // A loader result other than COROUTINE_SUSPENDED is the finished list
                            // and is used directly, without a resume.
                            val loader = ResourceLoaderCoroutine(pageId)
                            label = 1
                            val loaded = TaskRunner.runInBackground(loader, this)
                            if (loaded === suspended) {
                                return suspended
                            }
                            segments = loaded as List<*>?
                        }
                    }
                    1 -> {
                        result.throwOnFailure()
                        // On resume the loaded list arrives as the result value, after
                        // throwOnFailure has rethrown any loading failure.
                        segments = result.value as List<*>?
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A null list, whether the page was not cached or the loader returned null, leads
                // to the network request below.
                if (segments != null) {
                    Book.mergeParagraphs(book, segments as List<BookParagraph>)
                    fromCache = true
                }
                // The caller's BooleanRef is true only when cached paragraphs were merged into the
                // book.
                loadedFromCache.element = fromCache
                val offset = firstArg as Int?
                val bookId = secondArg as String
                if (!fromCache) {
                    // Not cached: request the book's segments from the given offset
                    val params = RequestParams(1)
                    // offset must be non-null on this path, or !! throws; for bookId "b1" and
                    // offset 20 the GET goes to /process/books/b1/segments with offset "20".
                    params.set("offset", offset!!.toString())
                    // The response goes to a CaseHandler built from the book, pageId and bookId;
                    // this case does not suspend on loadGet and returns Unit right after the call.
                    ApiClient(7).loadGet("/process/books/$bookId/segments", params, CaseHandler(book, pageId, bookId))
                } else {
                    // On a cache hit the page index advances by one before the page event is sent.
                    book!!.pageIndex++
                    Book.sendPageEvent(book, bookId)
                }
                Unit
            }
            4 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val repository: DictionaryRepository
                val incoming: List<*>?
                val mutex: kotlinx.coroutines.sync.Mutex
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        repository = firstArg as DictionaryRepository
                        // wordsMutex is held for the whole merge of repository.words and the
                        // update of wordCount.
                        mutex = repository.wordsMutex
                        incoming = secondArg as List<*>?
                        sourceArg = mutex
                        stringArg = incoming
                        dataArg = repository
                        label = 1
                        // lock is called with a null owner; if it suspends, this job resumes at
                        // label 1 once the lock is held.
                        if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        repository = dataArg as DictionaryRepository
                        incoming = stringArg as List<*>?
                        mutex = sourceArg as kotlinx.coroutines.sync.Mutex
                        // A failed lock is rethrown here, before the try block, so the finally
                        // that unlocks is never reached without the lock.
                        result.throwOnFailure()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The finally block runs mutex.unlock(null) even when a cast below throws. This block
                // is reached only after mutex.lock has completed.
                try {
                    // Update known words in place and append new ones
                    val merged = ArrayList<DictionaryWord>()
                    // Example: words [A1, B2] and incoming [B2', C3] leave B2 updated in place, C3
                    // appended, and merged as [B2, C3].
                    if (incoming != null) {
                        for (item in incoming) {
                            val word = item as DictionaryWord
                            // Words are matched by id with a linear scan of repository.words; if
                            // ids repeat, the first match wins.
                            val existing = repository.words.firstOrNull { it.id == word.id }
                            if (existing != null) {
                                existing.copyFrom(word)
                                merged.add(existing)
                            } else {
                                repository.words.add(word)
                                merged.add(word)
                            }
                        }
                    }
                    val words = repository.words
                    // The order comes from a ListOrderComparator built from merged with 0; after
                    // sorting, each incoming word is looked up again by id.
                    words.sortWith(ListOrderComparator(merged, 0))
                    // Move each incoming word to its position in the incoming list
                    incoming?.forEachIndexed { index, item ->
                        val word = item as DictionaryWord
                        // A word whose id is no longer found is skipped; otherwise
                        // ListUtils.moveItem gets its current index and its index in the incoming
                        // list.
                        val currentIndex = words.indexOfFirst { it.id == word.id }
                        if (currentIndex != -1) {
                            ListUtils.moveItem(currentIndex, index, words)
                        }
                    }
                    // Counts the list after the merge, so wordCount includes appended words.
                    repository.wordCount = words.size
                } finally {
                    mutex.unlock(null)
                }
                true
            }
            else -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val incoming: ArrayList<*>?
                val repository: DictionaryRepository
                val mutex: kotlinx.coroutines.sync.Mutex
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        repository = firstArg as DictionaryRepository
                        mutex = repository.phrasesMutex
                        incoming = secondArg as ArrayList<*>?
                        sourceArg = mutex
                        stringArg = repository
                        dataArg = incoming
                        label = 1
                        if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        incoming = dataArg as ArrayList<*>?
                        repository = stringArg as DictionaryRepository
                        mutex = sourceArg as kotlinx.coroutines.sync.Mutex
                        result.throwOnFailure()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // Stored phrases that the incoming list does not update
                    val pending = ArrayList<PhraseRecord>()
                    val phrases = repository.phrases
                    // pending starts as a copy of every stored phrase, and each matched phrase is
                    // then removed from it.
                    pending.addAll(phrases)
                    if (incoming != null) {
                        for (item in incoming) {
                            val phrase = item as PhraseRecord
                            // Example: phrases [P1, P2, P3] and incoming [P2', P4] update P2 in
                            // place and append P4, leaving pending [P1, P3] and phrases [P1, P2,
                            // P3, P4].
                            val pendingIndex = pending.indexOfFirst { it.id == phrase.id }
                            if (pendingIndex != -1) {
                                pending[pendingIndex].copyFrom(phrase)
                                pending.removeAt(pendingIndex)
                            } else {
                                phrases.add(phrase)
                            }
                        }
                    }
                    // The comparator is built from pending with 1, not from the incoming list as
                    // in case 4.
                    phrases.sortWith(ListOrderComparator(pending, 1))
                    // Move each incoming phrase to its position, searching from that position on
                    incoming?.forEachIndexed { index, item ->
                        val phrase = item as PhraseRecord
                        val size = phrases.size
                        // The search starts at index, not at 0, so a phrase whose id appears only
                        // before that index is left where it is.
                        var currentIndex = index
                        while (currentIndex < size && phrases[currentIndex].id != phrase.id) {
                            currentIndex++
                        }
                        if (currentIndex < size) {
                            ListUtils.moveItem(currentIndex, index, phrases)
                        }
                    }
                    // count() without a predicate equals size, so both fields receive the list
                    // length.
                    repository.phraseCount = phrases.count()
                    repository.phraseListSize = phrases.size
                } finally {
                    mutex.unlock(null)
                }
                true
            }
        }
    }

    /**
     * Runs a fresh copy from label 0 with Unit as the first result; returns COROUTINE_SUSPENDED if
     * it suspended, otherwise Unit for cases 0–3 or true for cases 4 and 5.
     */
    override fun invoke(continuation: Continuation<*>): Any? {
        return (create(continuation) as CacheWriteJob).invokeSuspend(Result.success(Unit))
    }
}
