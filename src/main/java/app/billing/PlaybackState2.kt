package app.billing

/**
 * What a deep link opens (LinkInfo.type). Names follow the screen NavigationAction kind 1 opens for
 * each; the link addresses that map to them are not in the tree (see DeeplinkParser).
 */
enum class PlaybackState2 {
    VIDEOPUZZLE,
    AUDIOPUZZLE,
    EXERCISE,
    TRANSLATE,
    TRAINER,
    PODCAST,
    DIALOG,
    BOOK,
    PEREVODILKA,
    DUEL,
    PHRASES_MASTER,
    WORDS,
    DANETKA,
    DICTIONARY,
    TEST,
    PERSONAL_PLAN,
    WORDSMAN,
    SHOP,
    NOTIFICATIONS,
    PHONE_NUMBER,
    PASSWORD_RECOVERY,
    AUTOLOGIN,
    LESSON_BOOKING
}
