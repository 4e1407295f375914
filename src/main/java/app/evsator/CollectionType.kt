package app.evsator

/** The kind of a dictionary collection, serialized as "app.EvsaTor.DictionaryCollectionPreview.Type". */
enum class CollectionType {
    WORDS,
    PHRASES,
}
