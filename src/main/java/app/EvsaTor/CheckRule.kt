package app.evsator

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import picker.PickerRequestBuilder

/**
 * One entry of the favorites answer: the entity's [type] and its JSON [data]. FavoriteEntityLoader
 * decodes "/favorites" entries with this class's serializer; the entity's key is "entity", as in
 * FavoritePreviewSerializer (isFree and entity_id are not read). Without a "type", the kind is the
 * one its [entityType] names (PickerRequestBuilder.defaultFor, as FavoritePreviewSerializer omits it).
 */
@Serializable
class CheckRule(
    @SerialName("entity_type") val entityType: String = "",
    val type: FavoriteType? = PickerRequestBuilder.defaultFor(entityType),
    @SerialName("entity") val data: JsonElement? = null,
)
