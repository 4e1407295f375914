package app.billing

/** A kind of content whose free use is limited; the shop popup is opened for one of them. */
enum class LimitType {
    GRAMMAR,
    VIDEOPUZZLE,
    LISTENING,
    TRANSLATE,
    PODCASTS,
    DIALOGS,
    BOOKS,
    TESTS,
    TRAINER,
    DICTIONARY,
    DICT_ADD_WORD,
    DICT_ADD_PHRASE,
    PLAN,
    PIECES,
    DUEL,
    WORDSMAN,
    DANETKA,
    CROSSWORD,
    FUN,
}
