package app.evsator

import api.CountedItem
import app.ui.util.AbstractDecoder
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Base of the catalogue's previews and items. Its one serialized value is isFree, element 0 of
 * every subclass; the subclasses' serializers write it first through [writeSelf]. Each subclass
 * gives its id, like state, like count, kind and progress; the loaders read them through the
 * names below.
 */
@Serializable
abstract class BaseItem : BaseListObject, CountedItem {
    var isFree: Boolean = false

    /** The total of the list page this item came in (its meta.total), set by the page loader. */
    @Transient
    override var total: Int? = null

    /** The loaders cache each loaded item under its id (SaveListObjectsAction). */
    override fun key(): String = id

    constructor()

    /** [seen] is the subclass serializer's mask of read elements: bit 0 says isFree was read. */
    constructor(seen: Int, isFree: Boolean) {
        if ((seen and 1) != 0) this.isFree = isFree
    }

    open val id: String get() = ""
    open val isLiked: Boolean get() = false
    open val numLikes: Int get() = 0
    /** The item's kind: a [BookType] for the catalogue's items, a [FavoriteType] for a favourites entry (CheckRule). */
    open val type: Enum<*>? get() = null
    open val progressPercent: Int get() = 0

    fun isFavorite(): Boolean = isLiked

    fun isSelected(): Boolean = isLiked

    fun getLikeCount(): Int = numLikes

    /** The catalog section's counter: the total of its list. */
    val count: Int? get() = total

    /** The progress shown on the item's card. */
    @JvmName("viewCountOf")
    fun getViewCount(): Int = progressPercent

    /**
     * Whether the user may open the item: a free item, or any item for a premium user (the rule
     * DictionaryCollectionPreview.isAccessible keeps). Otherwise the views show the shop.
     */
    val isAvailable: Boolean get() = isFree || AbstractDecoder.getConfig().userInfo.isPremium()

    /** A downloaded item's file is cached under its id. */
    fun getFileName(): String? = id.ifEmpty { null }

    companion object {
        /** Writes element 0, isFree, when it differs from its default or the format asks for defaults. */
        @JvmStatic
        fun writeSelf(self: BaseItem, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.isFree) {
                output.encodeBooleanElement(serialDesc, 0, self.isFree)
            }
        }

        @JvmStatic
        fun write(self: BaseItem, output: CompositeEncoder, serialDesc: SerialDescriptor) = writeSelf(self, output, serialDesc)
    }
}
