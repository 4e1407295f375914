package app.fragments.ex

import app.layouts.StyledTextView
import app.evsator.Exercise3
import core.TextTransforms

/**
 * Statements of ExerciseDescriptionFragment that read a model field standing nowhere: the exercise
 * model (Exercise3, whose serializer is not in the tree) holds no description HTML, and no JSON
 * key for it stands anywhere (its unread title3 may be it); kept aside, not built: see README.
 */
private fun leftOutStatements(htmlLabel: StyledTextView, exercise: Exercise3?) {
    // createDescriptionLayout, after htmlLabel.setTextColor (first-commit line 225):
        htmlLabel.setHtmlString(TextTransforms.prepareHtml(exercise!!.htmlString))
}
