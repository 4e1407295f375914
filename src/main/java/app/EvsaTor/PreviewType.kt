package app.evsator

/** The kind of a feed preview. */
enum class PreviewType {
    VIDEOPUZZLE,
    TRANSLATE,
    BOOK
}
