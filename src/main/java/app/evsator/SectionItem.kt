package app.evsator

/**
 * One row of a catalog screen: previews of one kind (type: the sub-catalog's URL parameters and
 * the items), categories (tags), compilations (lessons) or a banner. Parts left null are not shown.
 */
class SectionItem {
    var title: String? = null
    var type: Pair<String, List<*>>? = null
    var tags: List<TextListModel>? = null
    var lessons: List<SectionModel>? = null
    var banner: Any? = null

    /** What BaseFeedLoader fills: content is the previews part (type). */
    var content: Pair<String, List<*>>?
        get() = type
        set(value) { type = value }

    /** The rubrics part (tags). */
    @Suppress("UNCHECKED_CAST")
    var rubrics: List<Any?>?
        get() = tags
        set(value) { tags = value as List<TextListModel>? }

    /** The compilations part (lessons). */
    @Suppress("UNCHECKED_CAST")
    var extraItems: List<Any?>?
        get() = lessons
        set(value) { lessons = value as List<SectionModel>? }
}

/** The feed loader's name for a catalog row. */
typealias FeedRow = SectionItem
