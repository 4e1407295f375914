package app.evsator

import kotlinx.serialization.Serializable

/**
 * The user's word-training settings: new words per day, words per training and words to repeat
 * (see TrainingSettingsSerializer).
 */
@Serializable(with = TrainingSettingsSerializer::class)
class TrainingSettings {
    var countNewWordsInDays: Int = 0
    var countWords: Int = 0
    var countWordsRepeat: Int = 0
}
