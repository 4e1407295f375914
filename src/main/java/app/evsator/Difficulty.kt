package app.evsator

/** A crossword difficulty; the request sends its ordinal plus one. */
enum class Difficulty {
    EASY,
    NORMAL,
    HARD,
}
