package models

import app.evsator.DictionaryWord
import app.evsator.HistoryType
import app.evsator.TrainingHistory

/**
 * The word statistics of one [type]: studied words, words on study, on repetition and new words, and the training
 * history. StatFragment fills each part as its request answers.
 */
class TrainingProgressHistory(val type: HistoryType) {
    /** Studied words (completed). */
    var words: List<DictionaryWord> = emptyList()
    /** Words on study (ready). */
    var translations: List<DictionaryWord> = emptyList()
    /** Words on repetition (waiting). */
    var examples: List<DictionaryWord> = emptyList()
    /** New words. */
    var tags: List<DictionaryWord> = emptyList()
    /** The finished trainings. */
    var notes: List<TrainingHistory> = emptyList()
}
