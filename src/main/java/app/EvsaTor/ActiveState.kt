package app.evsator

/** The state of an active duel game (ActiveGame.state). */
enum class ActiveState {
    CATEGORY,
    QUESTION,
    WAITING,
    GAME_FINISHED
}
