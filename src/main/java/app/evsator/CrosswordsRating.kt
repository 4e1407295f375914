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

    /**
     * The "rating" object of "/games/crosswords/rating" (CaseHandler 10): each period's rows and the user's own row,
     * under the names CaseHandler 10 read them by (no serializer of it stands in the tree).
     */
    @Serializable
    class Periods {
        lateinit var infoRowRatingToday: CurrentUserRating
        lateinit var infoRowRatingWeek: CurrentUserRating
        lateinit var infoRowRatingMonth: CurrentUserRating
        var today: List<UserRating> = emptyList()
        var week: List<UserRating> = emptyList()
        var month: List<UserRating> = emptyList()
    }
}
