package app.evsator

import app.api.ApiClient
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer

/**
 * Base of the content catalogs (books, dialogs, lessons, podcasts, video puzzles, writings): a
 * feed loader whose sections loadAll builds, that also loads one full item by its slug. The full
 * item is kept in the repository cache under its slug.
 */
abstract class SlugContentLoader : BaseFeedLoader() {

    /** Cache type of the full items (cacheType is the one of the list items). */
    abstract val repository: ImageCacheType

    /** Serializer of one full item. */
    abstract val serializer: KSerializer<*>

    /**
     * Loads the item at url. A loaded item is cached under id and handed to onSuccess; when the
     * request fails, the cached copy is handed on instead, and onError runs only without one.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> loadContent(id: String, url: String, onSuccess: (T) -> Any?, onError: () -> Unit) {
        val itemSerializer = serializer as KSerializer<Any?>
        ApiClient().get(url, null) { response ->
            val item = if (response.value) AppUtils.decodeFromJson(response.body, itemSerializer) else null
            if (item != null) {
                CacheManager.saveEntry(repository, response.body, id)
                onSuccess(item as T)
            } else {
                val cached = AppUtils.decodeFromJson(CacheManager.getFileContent(id, repository), itemSerializer)
                if (cached != null) onSuccess(cached as T) else onError()
            }
        }
    }
}

/** loadAll's name for the loaders that have sections. */
typealias CatalogFeedLoader = SlugContentLoader

/** The sections (title, query, loaded previews) the catalogs list. */
typealias FeedSection = CatalogPreviews
typealias Section = CatalogPreviews

/** The lesson catalogue's name for its rubrics (title, query pairs). */
typealias CategoryRef = TextListModel
