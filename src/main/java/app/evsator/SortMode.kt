package app.evsator

/** How the dictionary's words and phrases are sorted (SortOrderJob): by adding time, by popularity (word id), or alphabetically. */
enum class SortMode {
    NEW_FIRST,
    OLD_FIRST,
    POPULAR_FIRST,
    UNPOPULAR_FIRST,
    ALPHABET_ASC,
    ALPHABET_DESC
}
