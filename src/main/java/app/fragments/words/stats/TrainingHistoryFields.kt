package app.fragments.words.stats

import app.evsator.TrainingHistory

// The training history entry under the names the history list reads (its fields keep the reply's names).

/** When the training started, in seconds. */
internal val TrainingHistory.startTime: Long get() = startTs

/** When the training ended, in seconds. */
internal val TrainingHistory.endTime: Long get() = endTs

/** The words trained. */
internal val TrainingHistory.codes: List<String> get() = words

/** The repetition type: new_words or old_words. */
internal val TrainingHistory.type: String get() = repetitionType

/** The number of mistakes made. */
internal val TrainingHistory.mistakes: Int get() = allError

/** The collection of an exam; null for other trainings. */
internal val TrainingHistory.exam: Int? get() = collectionId
