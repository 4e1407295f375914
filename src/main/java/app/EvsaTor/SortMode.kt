package app.evsator

/** How the dictionary's words and phrases are sorted (SortOrderJob): by adding time, by id, or alphabetically. */
enum class SortMode {
    NEW_FIRST,
    OLD_FIRST,
    ID_DESC,
    ID_ASC,
    ALPHABET_ASC,
    ALPHABET_DESC
}
