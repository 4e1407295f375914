package app.evsator

/**
 * The kind of a history entry. AppUtils.getSectionTitle gives each kind its section title by ordinal, so
 * the first 22 constants stand in the order of its titles: the kinds HistoryItemProvider makes sit where
 * their titles are (VP 0 "videopuzzle", EX 1 "personal_plan_do_grammar", DIALOG 3 "dialog_title",
 * TEACHER 20 "teacher_title", AUTHORS_COURSE 21 "autors_title"), and the training kinds HistoryViewItem
 * names sit at their games' titles (11 crossword to 19 wordsman; PHRASES_MASTER at 16 "puzzle_battle_title",
 * ASSOCIATION_TRAINING at 17 "gramotey_title" and FEATURED_TRAINING at 18 "trainings_title" are picks).
 * The other title slots are named after their titles. The last five are names other screens use for which
 * getSectionTitle has no title; nothing makes them yet.
 */
enum class HistoryItemType {
    VP,
    EX,
    TRANSLATE,
    DIALOG,
    BOOK,
    PODCAST,
    MAILING,
    BLOG,
    HANDBOOK,
    TEST,
    SONG,
    CROSSWORD,
    AUDIO_PUZZLES,
    DANETKA,
    DUEL,
    TRANSLATION_TRAINING,
    PHRASES_MASTER,
    ASSOCIATION_TRAINING,
    FEATURED_TRAINING,
    MNEMONICS,
    TEACHER,
    AUTHORS_COURSE,
    EXERCISE,
    COURSE,
    FULL_COURSES,
    COLLECTION_TRAINING,
    DAILY_TRAINING
}
