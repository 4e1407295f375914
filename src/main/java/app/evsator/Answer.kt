package app.evsator

/** One answer option of a duel question (DuelActiveGame.Question.Question.Answer). */
class Answer {
    var id: Int = 0
    var text: String = ""
    var correct: Boolean = false
}
