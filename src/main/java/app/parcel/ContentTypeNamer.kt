package app.parcel

import app.evsator.ContentType
import app.evsator.ResultType
import localization.Strings

/**
 * The shown name of a kind of content: the section title that the history gives the same kind (AppUtils.getSectionTitle);
 * ANY reads "all", as the search's first tab does.
 */
object ContentTypeNamer {
    @JvmStatic
    fun name(type: ContentType): String = Strings.getString(
        when (type) {
            ContentType.ANY -> "catalog_all"
            ContentType.videopuzzle -> "videopuzzle"
            ContentType.exercise -> "personal_plan_do_grammar"
            ContentType.translate -> "translates_title"
            ContentType.book -> "books_title"
            ContentType.podcast -> "podcasts"
        }
    )

    /** The name of a kind of search result; words and expressions read as the word lists name them. */
    @JvmStatic
    fun name(type: ResultType): String = Strings.getString(
        when (type) {
            ResultType.ANY -> "catalog_all"
            ResultType.WORD -> "words_and_expressions"
            ResultType.EXPRESSION -> "phrases"
            ResultType.VIDEOPUZZLE -> "videopuzzle"
            ResultType.EXERCISE -> "personal_plan_do_grammar"
            ResultType.TRANSLATION -> "translates_title"
            ResultType.DIALOG -> "dialog_title"
            ResultType.BOOK -> "books_title"
            ResultType.PODCAST -> "podcasts"
            ResultType.SONG -> "songs"
            ResultType.TEST -> "tests_title"
            ResultType.HANDBOOKS -> "handbook"
            ResultType.BLOG -> "blog"
            ResultType.MAILING -> "mailing"
        }
    )
}
