/*
 * Holds one duel game's decoded state and derives from it what the UI needs: the current question,
 * the game phase, score counts and the result. The current user is found by comparing each stored
 * user's progressCount() with userInfo.id from AbstractDecoder.getConfig(). isUser1Current then
 * chooses between the correct and wrong fields of current, and between primary and secondary
 * points in each answer. The companion's writeSelf encodes the seven elements and is also called
 * by FinishedGameSerializer.
 */
package app.evsator

import app.ui.util.AbstractDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = DuelActiveGameSerializer::class)
open class ActiveGame(
    val id: Int = 0,
    val isFinished: Boolean = false,
    val userNum: Int? = null,
    val user1: QuizQuestion? = null,
    val user2: QuizQuestion? = null,
    val current: Progress2? = null,
    val rounds: List<List<ErrorInfo>>? = null,
) {
    /** Used by the serializers, whose values for absent elements are already the defaults above. */
    constructor(seen: Int, id: Int, isFinished: Boolean, userNum: Int?, user1: QuizQuestion?, user2: QuizQuestion?, current: Progress2?, rounds: List<List<ErrorInfo>>?) :
        this(id, isFinished, userNum, user1, user2, current, rounds)

    companion object {
        // Per-element serializer table indexed like the descriptor, with only element 6 (rounds)
        // filled and built lazily on first use. PUBLICATION mode lets concurrent first reads each
        // run the factory, but all of them then see one stored value.
        @JvmField
        val serializers: Array<Lazy<Any?>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(6))
        )

        // Writes elements 0 to 6 in index order into a structure the caller has already begun and
        // must end. An element is written when the encoder asks for defaults or when its value
        // differs from 0, false or null. With defaults off, a game with only id 7 set yields just
        // the id element. user1 and user2 use JsonObjectSerializer.instance and current uses
        // CurrentRoundSerializer, matching FinishedGameSerializer's decoding.
        @JvmStatic
        fun writeSelf(
            self: ActiveGame,
            output: CompositeEncoder,
            desc: SerialDescriptor,
        ) {
            if (output.shouldEncodeElementDefault(desc, 0) || self.id != 0) {
                output.encodeIntElement(desc, 0, self.id)
            }

            if (output.shouldEncodeElementDefault(desc, 1) || self.isFinished) {
                output.encodeBooleanElement(desc, 1, self.isFinished)
            }

            if (output.shouldEncodeElementDefault(desc, 2) || self.userNum != null) {
                output.encodeNullableSerializableElement(desc, 2, Int.serializer(), self.userNum)
            }

            if (output.shouldEncodeElementDefault(desc, 3) || self.user1 != null) {
                output.encodeNullableSerializableElement(desc, 3, JsonObjectSerializer.instance, self.user1)
            }

            if (output.shouldEncodeElementDefault(desc, 4) || self.user2 != null) {
                output.encodeNullableSerializableElement(desc, 4, JsonObjectSerializer.instance, self.user2)
            }

            if (output.shouldEncodeElementDefault(desc, 5) || self.current != null) {
                output.encodeNullableSerializableElement(desc, 5, CurrentRoundSerializer, self.current)
            }

            if (output.shouldEncodeElementDefault(desc, 6) || self.rounds != null) {
                // The table holds Lazy<Any?>, so the cast restores the list type, and entry 6 must
                // be non-null.
                @Suppress("UNCHECKED_CAST")
                output.encodeNullableSerializableElement(
                    desc,
                    6,
                    serializers[6]!!.value as KSerializer<List<List<ErrorInfo>>>,
                    self.rounds
                )
            }
        }
    }

    /**
     * Returns correct when user1 is current and wrong otherwise, or null without current progress.
     * The number is 1-based, as getCurrentQuestion shows.
     */
    fun getCurrentQuestionNumber(): Int? {
        return this.current?.let { progress ->
            if (this.isUser1Current) progress.correct else progress.wrong
        }
    }

    /**
     * Defaults to round 1 when current or its started value is null.
     */
    fun getCurrentRoundNumber(): Int {
        return this.current?.started ?: 1
    }

    /**
     * Looks up rounds[round - 1][question - 1], so started 2 with question 3 gives rounds[1][2].
     * getOrNull turns any out-of-range index, including 0, into null instead of throwing.
     */
    fun getCurrentQuestion(): ErrorInfo? {
        return this.getCurrentQuestionNumber()?.let { index ->
            this.rounds?.let { r ->
                r.getOrNull(this.getCurrentRoundNumber() - 1)?.let {
                    it.getOrNull(index - 1)
                }
            }
        }
    }

    /**
     * userNum 1 or 2 selects that user; any other value, or a missing user, gives 0.
     */
    fun getSelectedUserProgressCount(): Int {
        return when (this.userNum) {
            1 -> this.user1
            2 -> this.user2
            else -> null
        }?.progressCount() ?: 0
    }

    /**
     * A finished game is always GAME_FINISHED. Otherwise, with a status and correct or wrong
     * present, it is QUESTION when the current user's own number is set and WAITING when it is
     * not. For example, user1 current, correct null and wrong 3 gives WAITING. Anything else is
     * CATEGORY.
     */
    val state: ActiveState
        get() {
            var result: ActiveState
            if (this.isFinished) {
                result = ActiveState.GAME_FINISHED
            } else {
                val progress = this.current
                result = if (progress?.status != null && (progress.correct != null || progress.wrong != null)) {
                    if (this.getCurrentQuestionNumber() != null) {
                        ActiveState.QUESTION
                    } else {
                        ActiveState.WAITING
                    }
                } else {
                    ActiveState.CATEGORY
                }
            }
            return result
        }

    /**
     * Checks user1 first and returns the first non-null user whose progressCount() differs from
     * the configured id, or null when both are absent or match.
     */
    fun getOpponent(): QuizQuestion? {
        for (user in listOf(this.user1, this.user2)) {
            if (user != null && user.progressCount() != AbstractDecoder.getConfig().userInfo.id) {
                return user
            }
        }
        return null
    }

    /**
     * Falls back to "0" when there is no opponent.
     */
    fun getOpponentProgressCountText(): String {
        return this.getOpponent()?.progressCount()?.toString() ?: "0"
    }

    /**
     * Null when there is no opponent, and an empty string when the opponent's progress has no
     * name.
     */
    fun getOpponentDate(): String? {
        return this.getOpponent()?.let {
            it.progress?.name ?: ""
        }
    }

    /**
     * Current user's right answers against the opponent's: 5 against 3 gives USER_WIN, and 4
     * against 4 gives DRAWS.
     */
    val result: GameResult get() {
        val opponentRight = this.opponentRightCount
        val userRight = this.userRightCount
        return if (userRight > opponentRight) {
            GameResult.USER_WIN
        } else if (userRight < opponentRight) {
            GameResult.USER_LOSE
        } else {
            GameResult.DRAWS
        }
    }

    /**
     * The opponent is the side that is not current, so this counts the other user's points.
     */
    val opponentRightCount: Int get() {
        return if (this.isUser1Current) this.countUser2Right() else this.countUser1Right()
    }

    /**
     * Each call sets failed to isUser1Current on every answer of every round, changing the stored
     * lists. Each round keeps only answers whose response has a status, and rounds with none are
     * dropped. Returns null when rounds is null.
     */
    fun getAnsweredRounds(): ArrayList<Round>? {
        return this.rounds?.let { r ->
            r.map {
                it.forEach { item ->
                    item.failed = this.isUser1Current
                }

                val firstAnswered = it.firstOrNull { answer -> answer.response?.status != null }
                if (firstAnswered != null) {
                    Round(
                        questions = it.filter { answer -> answer.response?.status != null }
                    )
                } else {
                    null as Round?
                }
            }.filterNotNullTo(ArrayList())
        }
    }

    /**
     * Counterpart of getOpponent: returns the first non-null user whose progressCount() equals the
     * configured id.
     */
    fun getCurrentUser(): QuizQuestion? {
        for (user in listOf(this.user1, this.user2)) {
            if (user != null && user.progressCount() == AbstractDecoder.getConfig().userInfo.id) {
                return user
            }
        }
        return null
    }

    /**
     * Sums over all rounds the answers whose response's findCorrectId() equals the primary points;
     * 0 when rounds is null.
     */
    fun countUser1Right(): Int {
        return this.rounds?.fold(0) { acc, round ->
            acc + round.fold(0) { acc2, answer ->
                val userId = answer.response?.findCorrectId()
                val primaryPoints = answer.error?.primary?.points
                val isUserCorrect = if (userId == primaryPoints) 1 else 0
                acc2 + isUserCorrect
            }
        } ?: 0
    }

    /**
     * Same count as countUser1Right, but matched against the secondary points.
     */
    fun countUser2Right(): Int {
        return this.rounds?.fold(0) { acc, round ->
            acc + round.fold(0) { acc2, answer ->
                val userId = answer.response?.findCorrectId()
                val secondaryPoints = answer.error?.secondary?.points
                val isOpponentCorrect = if (userId == secondaryPoints) 1 else 0
                acc2 + isOpponentCorrect
            }
        } ?: 0
    }

    val userRightCount: Int get() {
        return if (this.isUser1Current) countUser1Right() else countUser2Right()
    }

    /**
     * True when user1's progressCount() equals that of the user getCurrentUser finds. Each access
     * reads the config again, including once per answer inside getAnsweredRounds.
     */
    val isUser1Current: Boolean
        get() {
            val user1Progress = this.user1?.progressCount()
            val currentUser = this.getCurrentUser()
            return user1Progress == currentUser?.progressCount()
        }
}
