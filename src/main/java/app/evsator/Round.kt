package app.evsator

/** The answered questions of one duel round (ActiveGame.getAnsweredRounds). */
class Round(val questions: List<ErrorInfo>)
