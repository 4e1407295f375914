package app.evsator

/**
 * The two wordsman games: the timed word of the day and the free game. The start screen switches on the
 * ordinal (0 timed, 1 free) and the work screen sends it as "gameType", so the order stays.
 */
enum class WordsmanGameType {
    TIME,
    FREE
}
