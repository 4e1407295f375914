package app.evsator

/** One question of a duel round (DuelActiveGame.Question), as the duel screen names it. */
typealias RoundQuestion = ErrorInfo
