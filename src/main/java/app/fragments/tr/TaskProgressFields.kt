package app.fragments.tr

import app.evsator.TranslatePreview
import app.evsator.TranslateExercise
import app.evsator.TranslatePhrase

/** The translate screen's names for the progress fields: the last solved phrase index and the percent. */
internal var TranslatePreview.Progress.position: Int
    get() = maxSolvedIndex
    set(value) { maxSolvedIndex = value }

internal var TranslatePreview.Progress.percent: Float
    get() = progressPercent
    set(value) { progressPercent = value }

/** The task's phrases (TranslateExercise.getPhrases). */
internal val TranslateExercise.phrases: List<TranslatePhrase>
    get() = getPhrases()
