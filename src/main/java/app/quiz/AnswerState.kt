/*
 * Bundles a phrase config, a scored exercise and a correct-mode flag as one value.
 */
package app.quiz

import app.evsator.PhraseConfig
import app.evsator.ScoredExercise

data class AnswerState(
    val apiManager: PhraseConfig,
    val answer: ScoredExercise,
    val correctMode: Boolean
) {
    override fun toString(): String = "Data(apiManager=$apiManager, answer=$answer, correctMode=$correctMode)"
}
