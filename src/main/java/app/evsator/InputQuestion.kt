package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * A duel game with its question countdown (DuelGameInfo); limit is the seconds per question, 60
 * when the server leaves it out.
 */
@Serializable(with = DuelGameInfoSerializer::class)
class InputQuestion(
    seen: Int,
    id: Int,
    isFinished: Boolean,
    userNum: Int?,
    user1: QuizQuestion?,
    user2: QuizQuestion?,
    current: Progress2?,
    rounds: List<*>?
) : ActiveGame(seen, id, isFinished, userNum, user1, user2, current, rounds as List<List<ErrorInfo>>?) {
    var limit: Int? = 60

    companion object {
        /** Entry 6 serializes rounds. */
        @JvmField
        val childSerializers: Array<Lazy<Any?>> = arrayOf(
            lazyOf(null), lazyOf(null), lazyOf(null), lazyOf(null), lazyOf(null), lazyOf(null),
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(9))
        )

        /** Writes the elements it shares with ActiveGame; DuelGameInfoSerializer writes limit. */
        fun writeSelf(self: InputQuestion, output: CompositeEncoder, desc: SerialDescriptor) {
            ActiveGame.writeSelf(self, output, desc)
        }
    }
}
