package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import picker.PickerRequestBuilder

/**
 * One entry of the favorites answer: the entity's [type] and its JSON [entity]. FavoriteEntityLoader
 * decodes "/favorites" entries with FavoritePreviewSerializer; [seen] marks the keys read, the others
 * get their defaults. Without a "type", the kind is the one its [entityType] names
 * (PickerRequestBuilder.defaultFor, as FavoritePreviewSerializer omits it).
 */
@Serializable(with = FavoritePreviewSerializer::class)
class CheckRule(seen: Int, isFree: Boolean, entityId: String?, entityType: String?, val entity: JsonElement?, type: FavoriteType?) : BaseItem(seen, isFree) {
    val entityId: String = if ((seen and 2) == 0) "" else entityId!!
    val entityType: String = if ((seen and 4) == 0) "" else entityType!!
    override val type: FavoriteType? = if ((seen and 16) == 0) PickerRequestBuilder.defaultFor(this.entityType) else type

    /** The entity's JSON, as the favourites list (zzal kind 20) reads it. */
    val data: JsonElement? get() = entity

    companion object {
        /** The serializers FavoritePreviewSerializer reads by element index; only type (4) has one. */
        val cachedSerializers: Array<Lazy<KSerializer<*>?>> = Array(5) { if (it == 4) lazy { serializer<FavoriteType>() } else lazyOf(null) }
    }
}
