package app.billing

import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import app.dispatch.CaseHandler
import app.evsator.Book
import network.RequestParams
import kotlin.coroutines.Continuation
import zalrolix.ResourceLoaderCoroutine
import app.evsator.DictionaryWord
import models.ListOrderComparator
import models.PhraseRecord
import runners.TaskRunner
import utils.ListUtils
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Branches of CacheWriteJob that no app code creates (only kind 0 is created, by CacheManager);
 * kept aside, not built: see README.
 */
private abstract class CacheWriteJobLeftOut : kotlin.coroutines.jvm.internal.SuspendLambda(1, null) {
    var label: Int = 0
    abstract val caseIndex: Int
    var firstArg: Any? = null
    var secondArg: Any? = null
    var stringArg: Any? = null
    var sourceArg: Any? = null
    var dataArg: Any? = null

    private fun leftOutKinds(result: Result<Any?>): Any? {
        return when (caseIndex) {
            3 -> {
                var fromCache = false
                val book = dataArg as Book?
                val loadedFromCache = sourceArg as kotlin.jvm.internal.Ref.BooleanRef
                val pageId = stringArg as String?
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val segments: List<*>?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        // Проверяем кэш
                        if (!CacheManager.isCached(pageId, CacheType.BOOK_PAGE)) {
                            segments = null
                        } else {
                            val loader = ResourceLoaderCoroutine(pageId, null)
                            label = 1
                            // When the background load suspends, the loaded list arrives later as
                            // result in the label 1 branch.
                            val loaded = TaskRunner.runInBackground(loader, this)
                            if (loaded === suspended) {
                                return suspended
                            }
                            segments = loaded as List<*>?
                        }
                    }
                    1 -> {
                        result.throwOnFailure()
                        segments = result.value as List<*>?
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // A null list means either no cache entry or a load that returned null, and both
                // go to the network path. An empty list still counts as loaded from cache.
                if (segments != null) {
                    Book.mergeParagraphs(book, segments)
                    fromCache = true
                }
                // Written on every path, so the caller sees false whenever the network request is
                // used.
                loadedFromCache.element = fromCache
                val offset = firstArg as Int?
                val bookId = secondArg as String?
                if (!fromCache) {
                    // Not cached: request the book's segments from the given offset
                    val params = RequestParams(1)
                    // offset is required only on this cache-miss path, and a null here throws.
                    params.set("offset", offset!!.toString())
                    // The request is not awaited here. The job returns Unit right away, and
                    // CaseHandler gets the response.
                    ApiClient(7).loadGet("/process/books/$bookId/segments", params, CaseHandler(book, pageId, bookId))
                } else {
                    // The page index is advanced before loadNextPage, so that call sees the
                    // following page.
                    book!!.pageIndex++
                    Book.loadNextPage(book, bookId)
                }
                Unit
            }
            4 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val vm: DictionaryRepository
                val incoming: List<*>?
                val mutex: kotlinx.coroutines.sync.Mutex
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        vm = firstArg as DictionaryRepository
                        mutex = vm.wordsMutex
                        incoming = secondArg as List<*>?
                        sourceArg = mutex
                        stringArg = incoming
                        dataArg = vm
                        label = 1
                        if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        vm = dataArg as DictionaryRepository
                        incoming = stringArg as List<*>?
                        mutex = sourceArg as kotlinx.coroutines.sync.Mutex
                        result.throwOnFailure()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The finally block runs mutex.unlock(null) even when a cast below throws. This block
                // is reached only after mutex.lock has completed.
                try {
                    // Update known words in place and append new ones
                    val merged = ArrayList<DictionaryWord>()
                    if (incoming != null) {
                        for (item in incoming) {
                            val word = item as DictionaryWord
                            // A linear search for each incoming word. A match keeps the stored
                            // object and copies the new fields into it, so other holders of that
                            // object see the update.
                            val existing = vm.words.firstOrNull { it.id == word.id }
                            if (existing != null) {
                                existing.copyFrom(word)
                                merged.add(existing)
                            } else {
                                vm.words.add(word)
                                merged.add(word)
                            }
                        }
                    }
                    val words = vm.words
                    words.sortWith(ListOrderComparator(merged, 0))
                    // Move each incoming word to its position in the incoming list
                    incoming?.forEachIndexed { index, item ->
                        val word = item as DictionaryWord
                        // Targets follow the incoming order. For incoming [C, A], C goes to index
                        // 0 and A to index 1, and words missing from the incoming list stay after
                        // them.
                        val currentIndex = words.indexOfFirst { it.id == word.id }
                        if (currentIndex != -1) {
                            ListUtils.moveItem(currentIndex, index, words)
                        }
                    }
                    // Counts all stored words, including those the incoming list did not mention.
                    vm.wordCount = words.size
                } finally {
                    mutex.unlock(null)
                }
                true
            }
            else -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                val incoming: ArrayList<*>?
                val vm: DictionaryRepository
                val mutex: kotlinx.coroutines.sync.Mutex
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        vm = firstArg as DictionaryRepository
                        mutex = vm.phrasesMutex
                        incoming = secondArg as ArrayList<*>?
                        sourceArg = mutex
                        // The slots differ from case 4: here stringArg holds the repository and
                        // dataArg holds the list.
                        stringArg = vm
                        dataArg = incoming
                        label = 1
                        if (suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        incoming = dataArg as ArrayList<*>?
                        vm = stringArg as DictionaryRepository
                        mutex = sourceArg as kotlinx.coroutines.sync.Mutex
                        result.throwOnFailure()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    // Stored phrases that the incoming list does not update
                    val pending = ArrayList<PhraseRecord>()
                    val phrases = vm.phrases
                    // Holds the same phrase objects as the stored list, so copyFrom updates the
                    // stored entries. Each matched phrase is then removed, which leaves only the
                    // untouched phrases here.
                    pending.addAll(phrases)
                    if (incoming != null) {
                        for (item in incoming) {
                            val phrase = item as PhraseRecord
                            val pendingIndex = pending.indexOfFirst { it.id == phrase.id }
                            if (pendingIndex != -1) {
                                pending[pendingIndex].copyFrom(phrase)
                                pending.removeAt(pendingIndex)
                            } else {
                                // Unmatched phrases are added only to the stored list, never to
                                // pending.
                                phrases.add(phrase)
                            }
                        }
                    }
                    phrases.sortWith(ListOrderComparator(pending, 1))
                    // Move each incoming phrase to its position, searching from that position on
                    incoming?.forEachIndexed { index, item ->
                        val phrase = item as PhraseRecord
                        val size = phrases.size
                        var currentIndex = index
                        // The search starts at the target index, not at 0. A phrase that already
                        // sits before its target is not found and stays where it is. For example,
                        // a phrase at position 0 that targets index 2 is not moved.
                        while (currentIndex < size && phrases[currentIndex].id != phrase.id) {
                            currentIndex++
                        }
                        if (currentIndex < size) {
                            ListUtils.moveItem(currentIndex, index, phrases)
                        }
                    }
                    // Both values come from the same list, but count and size are kept in separate
                    // fields.
                    vm.phraseCount = phrases.count()
                    vm.phraseListSize = phrases.size
                } finally {
                    mutex.unlock(null)
                }
                true
            }
        }
    }
}
