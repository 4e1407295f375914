package app.evsator

/** The kind of content a preview card stands for. */
enum class BookType {
    VIDEOPUZZLE,
    EXERCISE,
    TRANSLATE,
    BOOK,
    PODCAST,
    DIALOG,
    AUDIOPUZZLE,
    TRAINER
}
