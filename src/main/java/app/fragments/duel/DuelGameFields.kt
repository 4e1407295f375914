package app.fragments.duel

import app.evsator.ActiveGame
import app.evsator.ErrorInfo
import app.evsator.GameResult
import app.evsator.Progress2
import app.evsator.QuizQuestion
import app.evsator.ResponseBody2
import app.evsator.Round

/** The duel screen's names for the game's position: the 1-based round and question numbers. */
internal val ActiveGame.currentRound: Int
    get() = getCurrentRoundNumber()

internal val ActiveGame.currentIndex: Int?
    get() = getCurrentQuestionNumber()

internal val ActiveGame.currentQuestion: ErrorInfo?
    get() = getCurrentQuestion()

/** The question's word and options (DuelActiveGame.Question.Question). */
internal val ErrorInfo.question: ResponseBody2?
    get() = response

/** The signed-in user's picked option text (ErrorInfo.failureText), null when not answered. */
internal val ErrorInfo.userAnswer: String?
    get() = failureText

/** The question's word, which the model holds as status. */
internal val ResponseBody2.text: String?
    get() = status

/** The names the duel lists and the game summary read (see ActiveGame's members). */
internal val ActiveGame.activeUserScore: Int
    get() = getSelectedUserProgressCount()

internal val ActiveGame.winnerScore: String
    get() = getOpponentProgressCountText()

/** The opponent's name (ActiveGame.getOpponentDate returns it). */
internal val ActiveGame.winnerName: String?
    get() = getOpponentDate()

/** The signed-in user's side of the game (ActiveGame.getCurrentUser); the duel screen reads its hints. */
internal val ActiveGame.drawnUser: QuizQuestion?
    get() = getCurrentUser()

/** The opponent's side of the game (ActiveGame.getOpponent), as winnerName is the opponent's name. */
internal val ActiveGame.winnerUser: QuizQuestion?
    get() = getOpponent()

internal val ActiveGame.roundCount: Int
    get() = getCurrentRoundNumber()

/** The rounds that hold at least one answered question. */
internal val ActiveGame.roundAnswers: ArrayList<Round>?
    get() = getAnsweredRounds()

/** The game's result for the signed-in user. */
internal val ActiveGame.winner: GameResult
    get() = result

internal val ActiveGame.userScore: Int
    get() = userRightCount

internal val ActiveGame.opponentScore: Int
    get() = opponentRightCount

/** The opponent's user id as text (ActiveGame.getOpponentProgressCountText). */
internal val ActiveGame.opponentId: String
    get() = getOpponentProgressCountText()

internal val ActiveGame.opponentName: String?
    get() = getOpponentDate()

/** The current round's state (round, seconds left as completed, question numbers, category). */
internal val ActiveGame.progress: Progress2?
    get() = current
