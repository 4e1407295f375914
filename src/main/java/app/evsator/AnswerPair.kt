package app.evsator

/** Both players' answers to a duel question (DuelActiveGame.Question.Answers): primary is user1's, secondary user2's. */
class AnswerPair {
    var primary: Points? = null
    var secondary: Points? = null
}
