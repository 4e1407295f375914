package titles

import app.evsator.FavoriteType
import localization.Strings

/**
 * The shown name of a kind of favorite (the favorites filter tabs and list titles), read with the keys the
 * other lists give the same kind (app.parcel.ContentTypeNamer, AppUtils.getSectionTitle).
 */
val FavoriteType.titleOf: String
    get() = Strings.getString(
        when (this) {
            FavoriteType.ANY -> "catalog_all"
            FavoriteType.VIDEOPUZZLE -> "videopuzzle"
            FavoriteType.EXERCISE -> "personal_plan_do_grammar"
            FavoriteType.TRANSLATE -> "translates_title"
            FavoriteType.BOOK -> "books_title"
            FavoriteType.PODCAST -> "podcasts"
            FavoriteType.SONG -> "songs"
        }
    )
