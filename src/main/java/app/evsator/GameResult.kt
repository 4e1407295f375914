package app.evsator

/** How a finished duel ended for the user (ActiveGame.getResult). */
enum class GameResult {
    USER_WIN,
    USER_LOSE,
    DRAWS
}
