package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * One entry of the favorites answer: the entity's [type] and its JSON [data].
 */
@Serializable
class CheckRule(val type: FavoriteType? = null, val data: JsonElement? = null)
