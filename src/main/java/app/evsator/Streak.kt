package app.evsator

import kotlinx.serialization.Serializable

/**
 * The start-game response of a duel: days holds its "id" key (see DuelStartGameResponseSerializer).
 */
@Serializable(with = DuelStartGameResponseSerializer::class)
class Streak {
    var days: Int = 0
}
