/*
 * Renders one compact lesson row: a grey caption with the state code, the title, an optional time
 * line and a small circular progress indicator. Depending on state it also shows either a mentor
 * status badge or a crown image drawn over the progress circle. init creates views in a fixed
 * order and calls updateConstraintSet last, because that method only constrains the optional views
 * that exist by then. On tablets a right arrow follows the title.
 */
package app.fragments.plan.items

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CourseExercise
import app.evsator.ExerciseStatus
import app.evsator.MentorScheduleApi
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.LessonStatusBadge
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import localization.Strings

class LessonMiniLayout(private val lesson: CourseExercise) : LineContainerLayout(height = -2) {

    /**
     * The caption is the localized prefix, a space, then lesson.stateCode.
     */
    private val lbl1 = StyledTextView("${Strings.localized("personal_plan_do_grammar")} ${lesson.stateCode}", FontWeight.REGULAR)
    private val lbl2 : StyledTextView
    private var timeLbl: StyledTextView? = null
    private val progressView : CircularProgressView

    private var imageView : CachedImageView? = null
    private var statusLayout : LessonStatusBadge? = null

    private var arrowImg: CachedImageView? = null

    init{
        setBackgroundColor(Color.TRANSPARENT)

        if(AppConstants.IS_TABLET) {
            lbl1.setTextSize(16f)
        } else {
            lbl1.setTextSize(14f)
        }

        lbl1.setTextColor(TEXT_COLOR_1)
        addView(lbl1)

        lbl2 = StyledTextView(lesson.title, FontWeight.MEDIUM)
        lbl2.setTextSize(20f)
        lbl2.setTextColor(TEXT_COLOR_2)
        addView(lbl2)

        if(lesson.displayName != null){
            timeLbl = StyledTextView("${lesson.displayName} ${Strings.localized("by_msk")}", FontWeight.REGULAR)
            timeLbl?.setTextSize(16f)
            timeLbl?.setTextColor(Color.parseColor("#111111"))
            addView(timeLbl)
        }

        progressView = CircularProgressView(CIRCLE_SIDE).also {
            // Locked lessons show a full 100; others show minAttempts. markComplete is called in
            // both cases.
            it.setProgress(if (lesson.isLocked) 100 else lesson.minAttempts)
            it.markComplete()
            it.setStrokeWidth(AppTypography.scaled(1))
            it.setTextSize(10f)
            addView(it)
        }

        // A valid state gets a status badge; an invalid one gets the crown instead, so one row
        // never gets both.
        if(lesson.hasValidState()) {
            showMentorStatus(lesson.computeStatus())
        }
        setUnlocked()

        if (!lesson.hasValidState()) {
            setPremiumLock()
        }

        showArrow()
        updateConstraintSet()
    }

    private fun setPremiumLock() {
        isEnabled = true
        lbl1.setTextColor(TEXT_COLOR_1)
        lbl2.setTextColor(TEXT_COLOR_2)
        arrowImg?.setColorFilter(TEXT_COLOR_2)
        showImage(R.drawable.ic_circle_crown)
    }

    private fun setUnlocked() {
        isEnabled = true
        lbl1.setTextColor(TEXT_COLOR_1)
        lbl2.setTextColor(TEXT_COLOR_2)
        arrowImg?.setColorFilter(TEXT_COLOR_2)
    }

    private fun showArrow() {
        // The arrow is created only on tablets and at most once.
        if (arrowImg == null && AppConstants.IS_TABLET) {
            arrowImg = CachedImageView(R.drawable.ic_arrow_catalog_right, true).also {
                it.setColorFilter(Color.parseColor("#111111"))
                addView(it)
            }
        }
    }

    /**
     * The parameter is a drawable resource id. The image view is created on the first call and
     * reused afterwards.
     */
    private fun showImage(method: Int){
        if(imageView == null){
            imageView = CachedImageView().also {
                addView(it)
            }
        }
        imageView?.setImageDrawable(method)
    }

    private fun showMentorStatus(status: ExerciseStatus) {
        if(statusLayout == null) {
            // Outside listed countries statusLayout stays null, so setStatus below is skipped and
            // no badge is laid out.
            if(MentorScheduleApi.isListedCountry()) {
                statusLayout = LessonStatusBadge(status).also {
                    addView(it)
                }
            }
        }
        statusLayout?.setStatus(status)
    }

    private fun updateConstraintSet(){
        val set = ConstraintSet()
        set.clone(this)
        set.connect(progressView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, INSET_1)
        set.connect(progressView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.constrainWidth(progressView.id, CIRCLE_SIDE)
        set.constrainHeight(progressView.id, CIRCLE_SIDE)

        statusLayout?.let {
            // The badge follows the caption, and its top and bottom are tied to the caption's,
            // which centres it vertically on that line.
            set.connect(it.id, ConstraintSet.START, lbl1.id, ConstraintSet.END, MARK_SPACING)
            set.connect(it.id, ConstraintSet.TOP, lbl1.id, ConstraintSet.TOP)
            set.connect(it.id, ConstraintSet.BOTTOM, lbl1.id, ConstraintSet.BOTTOM)
        }

        imageView?.let {
            // The crown takes the progress circle's exact position and size. Added later, it draws
            // on top of the circle.
            set.connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, INSET_1)
            set.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set.constrainWidth(it.id, CIRCLE_SIDE)
            set.constrainHeight(it.id, CIRCLE_SIDE)
        }

        set.connect(lbl1.id, ConstraintSet.START, progressView.id, ConstraintSet.END, INSET_2)
        set.connect(lbl1.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        set.connect(lbl2.id, ConstraintSet.START, lbl1.id, ConstraintSet.START)
        set.connect(lbl2.id, ConstraintSet.TOP, (timeLbl ?: lbl1).id, ConstraintSet.BOTTOM, LABEL_SPACING)
        set.constrainHeight(lbl2.id, ConstraintSet.WRAP_CONTENT)

        timeLbl?.let {
            set.connect(it.id, ConstraintSet.START, lbl2.id, ConstraintSet.START)
            set.connect(it.id, ConstraintSet.TOP, lbl1.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))
        }

        // With an arrow, the title wraps its text and the arrow trails it, vertically centred.
        // Without one, the title stretches to INSET_1 from the parent's end.
        arrowImg?.let {
            set.constrainWidth(lbl2.id, ConstraintSet.WRAP_CONTENT)
            set.connect(it.id, ConstraintSet.START, lbl2.id, ConstraintSet.END, AppTypography.scaled(8))
            set.center(it.id, lbl2.id, ConstraintSet.TOP, 0, lbl2.id, ConstraintSet.BOTTOM, 0, 0.5f)
        } ?: run {
            set.connect(lbl2.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, INSET_1)
            set.constrainWidth(lbl2.id, ConstraintSet.MATCH_CONSTRAINT)
        }

        set.applyTo(this)
    }

    private companion object {
        private val TEXT_COLOR_1 = Color.parseColor("#878787")
        private val TEXT_COLOR_2 = Color.parseColor("#111111")

        /**
         * These are computed once when the companion initializes. Tablets use raw pixel values 20,
         * 20, 12 and 2, while phones use scaled ones, for example INSET_1 = scaled(8).
         */
        private val CIRCLE_SIDE = if(AppConstants.IS_TABLET) AppTypography.scaled(44) else AppTypography.scaled(32)
        private val INSET_1 = if(AppConstants.IS_TABLET) 20 else AppTypography.scaled(8)
        private val INSET_2 = if(AppConstants.IS_TABLET) 20 else AppTypography.scaled(10)
        private val MARK_SPACING = if(AppConstants.IS_TABLET) 12 else AppTypography.scaled(8)
        private val LABEL_SPACING = if(AppConstants.IS_TABLET) 2 else AppTypography.scaled(6)
    }
}
