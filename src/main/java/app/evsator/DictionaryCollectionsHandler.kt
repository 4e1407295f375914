/*
 * Handles the server response for one kind of dictionary collection, chosen by selector: 0 for
 * phrases, any other value for words. A body that parses is cached and stored as the repository's
 * pending list. If the body does not parse, a list stored earlier is used instead, and only when
 * neither exists does the fallback path run.
 */
package app.evsator

import app.EvsaTor.DictionaryRepository
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.StringState

internal class DictionaryCollectionsHandler : (StringState) -> Unit {

    val manager: DictionaryRepository

    val onFound: () -> Unit

    val onMissing: () -> Unit

    private val selector: Int

    constructor(manager: DictionaryRepository, onFound: () -> Unit, onMissing: () -> Unit, selector: Int) {
        this.manager = manager
        this.onFound = onFound
        this.onMissing = onMissing
        this.selector = selector
    }

    override fun invoke(response: StringState) {
        when (selector) {
            0 -> {
                val phrasesList: ArrayList<DictionaryCollectionPreview>?
                if (response.value)
                    phrasesList = DictionaryRepository.parseExpressions(response.body, CollectionType.PHRASES)
                else
                    phrasesList = null
                if (phrasesList != null) {
                    // The body is cached only after it parses, so this handler never caches a
                    // failed or unparseable response.
                    CacheManager.saveString(response.body, ImageCacheType.DICTIONARY_COLLECTIONS_PHRASES)
                    manager.pendingPhrases = phrasesList
                    onFound.invoke()
                } else if (manager.pendingPhrases != null) {
                    onFound.invoke()
                } else {
                    onMissing.invoke()
                }
            }

            else -> {
                val wordsList: ArrayList<DictionaryCollectionPreview>?
                if (response.value)
                    wordsList = DictionaryRepository.parseExpressions(response.body, CollectionType.WORDS)
                else
                    wordsList = null
                if (wordsList != null) {
                    CacheManager.saveString(response.body, ImageCacheType.DICTIONARY_COLLECTIONS_WORDS)
                    manager.pendingWords = wordsList
                    // In the words branch the callbacks play other roles: onMissing is passed on
                    // to loadExams, and onFound runs when no words are available at all.
                    DictionaryRepository.loadExams(manager, onMissing)
                } else if (manager.pendingWords != null) {
                    DictionaryRepository.loadExams(manager, onMissing)
                } else {
                    onFound.invoke()
                }
            }
        }
    }
}
