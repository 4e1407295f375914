package app.evsator

import kotlinx.serialization.Serializable

/** One row of the Danetka rating; a missing key leaves the default below. */
@Serializable(with = DanetkaRatingSerializer::class)
class DanetkaRating {
    var userId: Int = 0
    var gamesCount: Int = 0
    var score: Int = 0
    var user: User? = null

    @Serializable(with = DanetkaRatingUserSerializer::class)
    class User {
        var name: String = ""
    }
}
