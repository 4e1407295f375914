package app.evsator

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One entry of the favorites answer: the entity's [type] and its JSON [data]. FavoriteEntityLoader
 * decodes "/favorites" entries with this class's serializer; the entity's key is "entity", as in
 * FavoritePreviewSerializer (the other keys it names, isFree/entity_id/entity_type, are not read).
 */
@Serializable
class CheckRule(val type: FavoriteType? = null, @SerialName("entity") val data: JsonElement? = null)
