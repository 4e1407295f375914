package app.evsator

/** One player's answer to a duel question (DuelActiveGame.Question.Answers.PlayerAnswer): the picked option's number and whether it was right. */
class Points {
    var points: Int = 0
    var correct: Boolean = false
}
