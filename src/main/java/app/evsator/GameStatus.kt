package app.evsator

/** Whether a practice session moves on by itself or waits. */
enum class GameStatus {
    AUTO,
    HOLD
}
