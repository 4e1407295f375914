package app.evsator

/**
 * The kinds of plan task (PlanParams.PlanTaskType). A task's type string is matched against
 * slug, the lowercase name.
 */
enum class TaskType {
    POST,
    EXERCISE,
    AUDIOPUZZLES,
    TRAINING,
    DANETKA,
    CROSSWORD,
    DIALOGS,
    DUEL,
    WRITING,
    PHRASES_MASTER,
    TRANSLATE,
    TRAINER,
    SYNCPODCAST,
    TEST,
    URL,
    COLLECTION,
    TEACHER;

    val slug: String get() = name.lowercase()

    val exerciseTypeSlug: String get() = slug
}
