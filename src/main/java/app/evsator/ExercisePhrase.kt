package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A phrase of a TranslateExercise (its exercisePhrases, listed by OptionsPopup in a WordsListFragment;
 * AddWordPopup counts it as a PHRASE). The tree reads only title, which TranslateExercise.getExercisePhrases
 * writes from the exercise's own title; the phrase's JSON keys stand nowhere, so none is declared here.
 */
@Serializable
class ExercisePhrase {
    @Transient
    var title: String = ""
}
