package app.evsator

import kotlinx.serialization.Serializable

/**
 * One row of the phrases master rating: id is userId, title the name, code the user's email,
 * count the answers without errors and score the rating.
 */
@Serializable(with = PhrasesMasterRatingSerializer::class)
class PhrasesMasterRating {
    var id: Int = 0
    var title: String = ""
    var code: String = ""
    var count: Int = 0
    var score: Int = 0
}
