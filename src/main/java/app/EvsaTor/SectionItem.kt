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
}
