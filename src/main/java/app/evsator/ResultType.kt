package app.evsator

/** The kind of a search result. */
enum class ResultType {
    ANY,
    WORD,
    EXPRESSION,
    VIDEOPUZZLE,
    EXERCISE,
    TRANSLATION,
    DIALOG,
    BOOK,
    PODCAST,
    SONG,
    TEST,
    HANDBOOKS,
    BLOG,
    MAILING
}
