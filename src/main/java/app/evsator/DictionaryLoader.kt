/*
 * Restores dictionary state into a DictionaryRepository from cached files. Word range files are
 * decoded one by one and applied inside syncWords, and cached phrases are applied inside
 * syncPhrases. Cached word and phrase collections are parsed into pendingWords and pendingPhrases.
 * DictionaryLoader wraps the whole load as a suspend job.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.FileUtils
import app.billing.ImageCacheType

suspend fun DictionaryRepository.loadDictionary() {
    for (file in CacheManager.listFiles(ImageCacheType.DICTIONARY_WORDS)) {
        val json = (FileUtils.readString(CacheManager.cacheDir + file))
        // Empty files are skipped, and a decode that returns null is skipped too, so the loop
        // moves on to the next file.
        if (json.length > 0) {
            AppUtils.decodeFromJson<RangeList>(json, RangeList.Companion.serializer())?.entries?.let {
                DictionaryRepository.syncWords(this) { sync ->
                    this.applyElements(
                        it,
                        sync
                    )
                }
            }
        }
    }
    DictionaryRepository.syncWords(this) { sync ->

    }
    // Each remaining cache is read only when isCached reports it present; when it is absent, the
    // matching repository state is left as it was.
    if (CacheManager.isCached("", ImageCacheType.DICTIONARY_PHRASES)) {
        AppUtils.decodeFromJson<ItemList2>(
            CacheManager.getFileContent(
                "",
                ImageCacheType.DICTIONARY_PHRASES
            ), ItemList2.Companion.serializer()
        )?.items?.let {
            DictionaryRepository.syncPhrases(this) { sync ->
                this.applyFullItems(
                    it,
                    sync
                )
            }
        }
    }
    if (CacheManager.isCached("", ImageCacheType.DICTIONARY_COLLECTIONS_WORDS)) {
        pendingWords = DictionaryRepository.parseExpressions(
            CacheManager.getFileContent(
                "",
                ImageCacheType.DICTIONARY_COLLECTIONS_WORDS
            ), CollectionType.WORDS
        )
    }
    if (CacheManager.isCached("", ImageCacheType.DICTIONARY_COLLECTIONS_PHRASES)) {
        pendingPhrases = DictionaryRepository.parseExpressions(
            CacheManager.getFileContent(
                "",
                ImageCacheType.DICTIONARY_COLLECTIONS_PHRASES
            ), CollectionType.PHRASES
        )
    }
}

/** The background job that runs [loadDictionary] on [manager]; completion is unused. */
class DictionaryLoader(private val manager: DictionaryRepository, completion: Any?) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // Returns Unit once loadDictionary finishes; any exception it throws propagates to the
        // caller of invoke.
        manager.loadDictionary()
        return Unit
    }
}
