package app.evsator

/** The size of a crossword grid; the request sends ordinal + 1. */
enum class CrosswordField {
    SMALL,
    MEDIUM,
    BIG,
}
