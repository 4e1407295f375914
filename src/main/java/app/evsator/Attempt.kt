package app.evsator

import kotlinx.serialization.Serializable

/**
 * One row of the duel rating: attempts holds the user id, correctCount the rating, answer the
 * name and timeSpent the number of games (see DuelRatingSerializer).
 */
@Serializable(with = DuelRatingSerializer::class)
class Attempt {
    var attempts: Int = 0
    var correctCount: Int = 0
    var answer: String? = null
    var timeSpent: Int? = null
}
