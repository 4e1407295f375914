package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Base of the feed previews (translations, books, video puzzles, history entries): a catalogue
 * item with the title, state and progress its cards show. Each subclass gives the parts it has;
 * the rest keep these defaults. Nothing here is serialized beyond BaseItem's isFree.
 */
@Serializable
abstract class FeedItem : BaseItem {
    constructor()

    /** [seen] is the subclass serializer's mask of read elements: bit 0 says isFree was read. */
    constructor(seen: Int, isFree: Boolean) : super(seen, isFree)

    open val title: String get() = ""
    open val isLocked: Boolean get() = false
    open var translated: Boolean
        get() = false
        set(value) {}
    open var position: Int
        get() = 0
        set(value) {}
    open var currentPage: Int
        get() = 0
        set(value) {}

    open fun isDone(): Boolean = false
    open fun getScore(): Int = 0
    open fun getStatsCount(): Int = 0

    /** The key a saved entry is filed under: the id. */
    open fun getKey(): String = id
    open fun getProgress(): Int = 0
    open fun getMaxProgress(): Int = 0

    companion object {
        /** The serializer of an item of any subclass, built on first use. */
        @JvmField
        val serializerLazy: Lazy<KSerializer<*>> =
            lazy(LazyThreadSafetyMode.PUBLICATION) { PolymorphicSerializer(FeedItem::class) }

        /** Writes BaseItem's element 0 (isFree). */
        @JvmStatic
        fun writeSelf(self: FeedItem, output: CompositeEncoder, serialDesc: SerialDescriptor) =
            BaseItem.writeSelf(self, output, serialDesc)
    }
}
