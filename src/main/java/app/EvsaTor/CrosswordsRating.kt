package app.evsator

import kotlinx.serialization.Serializable

/** The crosswords rating: the current user's row and the other users' rows. */
class CrosswordsRating {
    @Serializable(with = CurrentUserRatingSerializer::class)
    class CurrentUserRating {
        var rownum: Int = 0
        var sumPoints: Int = 0
        var sumCompleteWords: Int = 0
        var userId: Int = 0
        var name: String = ""
    }

    @Serializable(with = UserRatingSerializer::class)
    class UserRating {
        var userId: Int = 0
        var sumCompleteWords: Int = 0
        var sumPoints: Int = 0
        var name: String = ""
    }
}
