/*
 * A rounded badge showing an exercise status, with a translated label and a fill and text colour
 * chosen for each ExerciseStatus value. The constructor applies the first status, and setStatus
 * can be called later to change it.
 */
package app.layouts

import android.graphics.Color
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder
import app.evsator.ExerciseStatus
import localization.Strings

class LessonStatusBadge(status: ExerciseStatus) : LineContainerLayout(-2, -2) {

    val label = StyledTextView("", font = FontWeight.REGULAR)

    init {
        label.setTextSize(12f)
        addView(label)
        AbstractDecoder.applyConstraints(this, ConstraintSetApplier(8, this))
        setStatus(status)
    }

    fun setStatus(status: ExerciseStatus) {
        // This when covers all four statuses with no else branch, so adding a status value stops
        // compilation until it gets a text and colours here.
        val (textRes, fillColor, textColor) = when (status) {
            ExerciseStatus.AVAILABLE -> Triple(Strings.translate("lesson_with_mentor_status_available"), Color.parseColor("#E7D0FF"), Color.parseColor("#451776"))
            ExerciseStatus.REGISTERED -> Triple(Strings.translate("lesson_with_mentor_status_registered"), Color.parseColor("#CBD6FF"), Color.parseColor("#112B8A"))
            ExerciseStatus.FINISHED -> Triple(Strings.translate("lesson_with_mentor_status_finished"), Color.parseColor("#BCF3CB"), Color.parseColor("#07743F"))
            ExerciseStatus.CANCELLED -> Triple(Strings.translate("lesson_with_mentor_status_canceled"), Color.parseColor("#FFD6D3"), Color.parseColor("#DA0F00"))
        }
        // The fill colour goes into the rounded background of the badge itself, not the label.
        this.setCornerRadiusAndColor(radius = AppTypography.scaled(2), color = fillColor)
        label.text = textRes
        label.setTextColor(textColor)
    }

}
