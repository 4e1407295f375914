package app.evsator

/** The answer option the duel screen picks (DuelActiveGame.Question.Question.Answer). */
typealias ResponseItem = Answer
