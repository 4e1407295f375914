package models

/**
 * The training step the dictionary's edit list is filtered by, in the order of its labels: all steps, new, on study,
 * to repeat, trained.
 */
enum class TrainingStepFilter {
    ALL,
    NEW,
    ON_STUDY,
    REPEAT,
    TRAINED
}
