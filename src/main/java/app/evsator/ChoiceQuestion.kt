package app.evsator

import kotlinx.serialization.Serializable

/** A finished duel game (DuelFinishedGame); FinishedGameSerializer reads it, writing goes through ActiveGame.writeSelf. */
@Serializable(with = FinishedGameSerializer::class)
class ChoiceQuestion(
    seen: Int,
    id: Int,
    isFinished: Boolean,
    userNum: Int?,
    user1: QuizQuestion?,
    user2: QuizQuestion?,
    current: Progress2?,
    rounds: List<List<ErrorInfo>>?
) : ActiveGame(seen, id, isFinished, userNum, user1, user2, current, rounds) {

    companion object {
        /** Entry 6 serializes rounds. */
        @JvmField
        val childSerializers: Array<Lazy<Any?>?> = arrayOf(
            null, null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(8))
        )
    }
}
