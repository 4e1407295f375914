package models

/** Which collections the list shows: all, the user's own, or the app's; in spinner order. */
enum class CollectionTypeFilter {
    ALL,
    MY,
    PE
}
