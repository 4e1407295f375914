package app.evsator

/** The kind of a practice game. */
enum class GameType {
    TIME,
    KEYBOARD,
    CLICK_WORDS,
    SCREEN_DIALOU,
    FREE
}
