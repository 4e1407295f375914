package app.evsator

/**
 * The state of an active duel game (ActiveGame.state). DuelGameFragment branches on the ordinal: 0 picks a category,
 * 1 does nothing, 2 shows the question, 3 and 4 open the game summary; ActiveGame.state never gives NONE.
 */
enum class ActiveState {
    CATEGORY,
    NONE,
    QUESTION,
    WAITING,
    GAME_FINISHED
}
