package app.evsator

import kotlinx.serialization.Serializable

/**
 * Extra properties of an exercise preview (see PropertiesSerializer2).
 */
@Serializable(with = PropertiesSerializer2::class)
class Properties {
    var duration: String? = null
}
