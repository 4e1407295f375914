package app.evsator

/** The kind of a favorite (serial name app.EvsaTor.FavoriteType). */
enum class FavoriteType {
    ANY,
    VIDEOPUZZLE,
    EXERCISE,
    TRANSLATE,
    BOOK,
    PODCAST,
    SONG
}
