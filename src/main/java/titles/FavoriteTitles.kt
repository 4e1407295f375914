package titles

import app.evsator.FavoriteType
import localization.Strings

/**
 * The shown name of a kind of favorite (the favorites filter tabs and list titles), read with the keys the
 * other lists give the same kind (app.parcel.ContentTypeNamer, AppUtils.getSectionTitle). METHOD and LESSON
 * have no key of their own in the tree: they read "personal_plan_do_grammar" (lessons are grammar exercise
 * previews, zzal kind 20) and "teacher_title" (a pick, marked here).
 */
val FavoriteType.titleOf: String
    get() = Strings.getString(
        when (this) {
            FavoriteType.ANY -> "catalog_all"
            FavoriteType.VIDEOPUZZLE -> "videopuzzle"
            FavoriteType.EXERCISE, FavoriteType.GRAMMAR, FavoriteType.LESSON -> "personal_plan_do_grammar"
            FavoriteType.TRANSLATE -> "translates_title"
            FavoriteType.BOOK -> "books_title"
            FavoriteType.PODCAST -> "podcasts"
            FavoriteType.SONG, FavoriteType.MUSIC -> "songs"
            FavoriteType.PHRASE -> "phrases"
            FavoriteType.COURSE -> "courses"
            FavoriteType.METHOD -> "teacher_title"
        }
    )
