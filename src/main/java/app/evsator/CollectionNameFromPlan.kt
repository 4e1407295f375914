package app.evsator

import kotlinx.serialization.Serializable

/** The plan's name for a dictionary collection (DictionaryCollectionPreview.collection); null when none. */
@Serializable(with = CollectionNameFromPlanSerializer::class)
class CollectionNameFromPlan {
    var name: String? = null
}
