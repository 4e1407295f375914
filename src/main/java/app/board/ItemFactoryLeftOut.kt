/*
 * Picks one of eleven feedback renderers by its kind number and returns that renderer's result.
 * Each call takes the shared state, with first cast to the Composer and second cast to the Int
 * flags. If first is not a Composer or second is not an Int, a ClassCastException is thrown before
 * any renderer runs.
 */
package app.board

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import app.fragments.courses.teacher.answers.items.CorrectAnswerSection
import app.fragments.courses.teacher.answers.items.FeedbackSection
import app.fragments.courses.teacher.answers.items.renderFeedbackBoxContent
import app.fragments.courses.teacher.answers.items.renderFeedbackImageAndPuzzle
import app.fragments.courses.teacher.answers.items.renderFeedbackListContent
import app.fragments.courses.teacher.answers.items.renderFeedbackSoundAndText
import app.fragments.courses.teacher.answers.items.renderFeedbackTextAndPuzzle
import app.fragments.courses.teacher.answers.items.renderImageSoundFeedback
import app.fragments.courses.teacher.answers.items.renderKidsImageWithSoundContent
import app.fragments.courses.teacher.answers.items.renderSoundAndImageFeedback
import app.fragments.courses.teacher.answers.items.renderSoundAndTextFeedback

/**
 * Branches of ItemFactory that no app code creates (only kinds 0, 1 and 2 are created:
 * PressGestureHandler, ChipDemos); kept aside, not built: see README.
 */
private fun leftOutKinds(kind: Int, state: MutableState<Any?>, first: Any?, second: Any?): Any? {
    // Kinds below 3 and above 12 fall to the else branch, so kind 0, kind 1 and kind 13 all draw
    // FeedbackSection.
    return when (kind) {
            // Kinds 3 to 12 each hand state, composer and flags to one render function and return
            // its result.
            3 -> renderFeedbackBoxContent(state, first as Composer, second as Int)
            4 -> renderFeedbackListContent(state, first as Composer, second as Int)
            5 -> renderKidsImageWithSoundContent(state, first as Composer, second as Int)
            // Kind 6 and kind 11 call two different functions whose names both join sound and
            // text. Only the number decides which one runs.
            6 -> renderFeedbackSoundAndText(state, first as Composer, second as Int)
            7 -> renderFeedbackImageAndPuzzle(state, first as Composer, second as Int)
            8 -> renderFeedbackTextAndPuzzle(state, first as Composer, second as Int)
            // Kinds 9 and 10 likewise call separate image-and-sound functions that differ only in
            // word order.
            9 -> renderImageSoundFeedback(state, first as Composer, second as Int)
            10 -> renderSoundAndImageFeedback(state, first as Composer, second as Int)
            11 -> renderSoundAndTextFeedback(state, first as Composer, second as Int)
            12 -> CorrectAnswerSection(state, first as Composer, second as Int)
            else -> FeedbackSection(state, first as Composer, second as Int)
    }
}
