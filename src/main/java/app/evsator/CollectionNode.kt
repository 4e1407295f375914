/*
 * Describes a tree node of collections: an optional slug, a title_ru and child nodes of the same
 * type; only childSerializers slot 2, the children list, is lazily built.
 */
package app.evsator

import kotlinx.serialization.Serializable
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

@Serializable
class CollectionNode {
  var slug: String? = null

  lateinit var title_ru: String

  lateinit var children: List<CollectionNode>

  companion object {
    @JvmField
    val childSerializers: Array<Lazy<Any?>?> = arrayOf(null, null,
        lazy(LazyThreadSafetyMode.PUBLICATION, IndexedInitializer(29)))
  }
}
