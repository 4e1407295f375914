package models

/** How the collections list is ordered; the sort spinner lists the values in this order. */
enum class SortOrder {
    THEMES,
    ALPHABET_DESC,
    ALPHABET_ASC,
    DATE_DESC,
    DATE_ASC
}
