package app.evsator

/** The game or action whose free uses are checked before it starts. */
enum class SourceKind {
    WORDSMAN,
    GRAMOTEY,
    PHRASES_MASTER,
    DANETKA,
    CROSSWORD,
    AP,
    DUEL,
    CREATE_WORDS_COLLECTION,
    CREATE_PHRASES_COLLECTION,
}
