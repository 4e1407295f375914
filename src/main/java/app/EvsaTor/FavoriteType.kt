package app.evsator

/** The kind of a favorite (serial name app.EvsaTor.FavoriteType). */
enum class FavoriteType {
    ANY,
    VIDEOPUZZLE,
    EXERCISE,
    TRANSLATE,
    BOOK,
    PODCAST,
    SONG,
    MUSIC,
    PHRASE,
    GRAMMAR,
    METHOD,
    COURSE,
    LESSON;

    companion object {
        /** The types the favourites API serves: ANY and the six that FavoriteEntityLoader.loadFavorites maps to entity types (ordinals 0 to 6). */
        val served: List<FavoriteType> get() = entries.filter { it.ordinal <= SONG.ordinal }
    }
}
