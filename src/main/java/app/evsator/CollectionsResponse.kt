/*
 * Holds a list of DictionaryCollectionPreview entries plus a user CollectionNode tree; only
 * childSerializers slot 0, the collections list, has a lazily built serializer.
 */
package app.evsator

import kotlinx.serialization.Serializable
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

@Serializable
class CollectionsResponse {
  lateinit var collections: List<DictionaryCollectionPreview>

  lateinit var userCollections: CollectionNode

  companion object {
    @JvmField
    val childSerializers: Array<Lazy<Any?>?> = arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION, IndexedInitializer(28)),
        null)
  }
}
