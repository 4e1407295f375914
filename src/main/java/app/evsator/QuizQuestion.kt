package app.evsator

import kotlinx.serialization.KSerializer

/** A duel player (DuelActiveGame.Player): progress is its "info", settings its "hints". */
class QuizQuestion {
    var progress: HistoryEntry? = null
    var settings: Review? = null

    /** The player's id, which ActiveGame compares with the signed-in user's. */
    fun progressCount(): Int = progress?.id ?: 0

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun serializer(): KSerializer<QuizQuestion> = PlayerSerializer as KSerializer<QuizQuestion>
    }
}
