/*
 * Builds a two-step rating popup for a course exercise. First the user picks a lesson score from
 * eleven images numbered 0 to 10 and presses the button. Then the user picks a teacher score, may
 * type a note, and sends. createContent adds every view to a constraint layout and positions them
 * with one ConstraintSet. The companion-object handlers then change the popup's ratingLesson,
 * ratingTeacher and selectedRatingImage fields. Whether the notes field is visible decides which
 * score a tap sets, so the step switch must reveal it before the second pick.
 */
package app.layouts.popups.plan

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CourseExercise
import app.evsator.ResponseBranch
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.AppUtils
import app.callbacks2.FontWeight
import app.callbacks2.getColumnSpacing
import app.callbacks2.getTextScale
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setTopCornerRadii
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.ValidatedEditText
import app.layouts.popups.BasePopup
import com.google.android.flexbox.FlexboxLayout
import com.puzzleenglish.main.R
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import app.api.ApiClient
import styling.TextStyler

/**
 * Phones show it as a bottom sheet and tablets as a centered popup. The exercise passed in is kept
 * as the popup's data and read back later by casting.
 */
class RatingLessonPopup(lesson: CourseExercise) : BasePopup(
    if (AppConstants.IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.BOTTOM, lesson
) {

    var ratedCallback: (() -> Unit)? = null
    private var descriptionLbl: StyledTextView? = null
    /**
     * -1 means no lesson score yet; otherwise it holds the index, 0 to 10, of the tapped image.
     */
    private var ratingLesson = -1
    /**
     * Stays -1 until an image is tapped while the notes field is visible; once above -1, the
     * button submits instead of advancing.
     */
    private var ratingTeacher = -1
    private var editText: ValidatedEditText? = null
    private var button: LabelBox? = null
    /**
     * The image currently drawn at the enlarged 48 dp size, kept so that a later pick can shrink
     * it back.
     */
    private var selectedRatingImage: CachedImageView? = null

    override val popupWidth: Int get() {
        return 343.dp
    }

    override fun createContent(layout: LineContainerLayout) {
        super.createContent(layout)
        val lesson = data as CourseExercise

        // Tablets round all corners because the popup floats in the center, while phones round
        // only the top of the bottom sheet. -0x1 is ARGB 0xFFFFFFFF, opaque white.
        if (AppConstants.IS_TABLET) {
            layout.setCornerRadiusAndColor(getTextScale() * 2, -0x1)
        } else {
            layout.setTopCornerRadii(getTextScale() * 2, -0x1)
        }
        val spacer = SpacerView2(0.5f)

        layout.addView(spacer)

        val headerLbl = StyledTextView(
            Strings.localized("personal_plan_do_grammar") + " \u2116" + lesson.stateCode + ". " + lesson.title, FontWeight.MEDIUM
        )
        TextStyler.applyStyle(20.0f, 4, headerLbl, "#111111")
        layout.addView(headerLbl)
        descriptionLbl = StyledTextView(Strings.localized("rating_lesson"))
        descriptionLbl!!.setTextSize(16.0f)
        descriptionLbl?.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        descriptionLbl?.setTextColor(Color.parseColor("#111111"))
        layout.addView(descriptionLbl)
        val ratingLayout = createRatingLayout(layout)
        val zeroLbl = StyledTextView(Strings.localized("rating_0"))
        TextStyler.applyStyle(12.0f, 2, zeroLbl, "#878787")
        layout.addView(zeroLbl)
        val tenLbl = StyledTextView(Strings.localized("rating_10"))
        TextStyler.applyStyle(12.0f, 3, tenLbl, "#878787")
        layout.addView(tenLbl)
        // The notes field starts GONE and is only revealed by applyBottomButtonConstraints at the
        // second step; its visibility then tells onRatingSelected which score to store.
        editText = ValidatedEditText()
        editText!!.setHint(Strings.localized("rating_teacher_message"))
        editText?.visibility = View.GONE
        editText?.isSingleLine = false
        editText?.setTextSize(16.0f)
        // 48 is Gravity.TOP, so multi-line text starts at the top of the 100 dp box.
        editText?.gravity = 48
        editText?.setPaddingRelative(
            getColumnSpacing(), 13.dp, getColumnSpacing(), 13.dp
        )
        editText?.setTextColor(Color.parseColor("#111111"))
        editText?.setHintTextColor(Color.parseColor("#878787"))
        editText?.setNeutralBorder()
        editText?.setOnFocusStartCallback { onEditFocusGained(this) }
        editText?.setOnFocusEndCallback { onEditFocusLost(this) }
        layout.addView(editText)
        button = createBottomButton(layout)
        // The clone must come after every view is added and after editText and button are
        // assigned. The set only copies constraints of children already present, and
        // applyContentConstraints dereferences those fields with !!.
        val set = ConstraintSet().apply { clone(layout) }
        applyContentConstraints(headerLbl, ratingLayout, zeroLbl, spacer, tenLbl, set)
        set.applyTo(layout)
    }

    private fun createBottomButton(layout: LineContainerLayout): LabelBox {
        val nextButton = LabelBox(height = 48.dp)
        // Disabled and grey until a score is picked; updateNextButtonState toggles these same
        // three properties later.
        nextButton.setEnabled(false)
        nextButton.setColor(Color.parseColor("#EBEBEB"))
        nextButton.setTextColor(Color.parseColor("#B2B2B2"))
        nextButton.setTextStyle(Strings.localized("next"), FontWeight.REGULAR, 20.0f)
        // The layout is passed on so the step switch can re-constrain the button under the notes
        // field.
        nextButton.setOnClickListener { view -> onNextButtonClicked(this, nextButton, layout, view) }
        layout.addView(nextButton)
        return nextButton
    }

    private fun applyContentConstraints(
        headerLbl: StyledTextView,
        ratingLayout: FlexboxLayout,
        zeroLbl: StyledTextView,
        spacer: SpacerView2,
        tenLbl: StyledTextView,
        set: ConstraintSet
    ) {
        // In these calls 6 and 7 are ConstraintSet.START and END, 3 and 4 are TOP and BOTTOM, and
        // a target of 0 is PARENT_ID. A width of 0 is MATCH_CONSTRAINT, so each view stretches
        // between its margins.
        set.connect(headerLbl.getId(), 6, 0, 6, 24.dp)
        set.connect(headerLbl.getId(), 7, 0, 7, 24.dp)
        set.connect(headerLbl.getId(), 3, 0, 3, 40.dp)
        set.constrainWidth(headerLbl.getId(), 0)
        set.connect(descriptionLbl!!.getId(), 6, 0, 6, 24.dp)
        set.connect(descriptionLbl!!.getId(), 7, 0, 7, 24.dp)
        set.connect(descriptionLbl!!.getId(), 3, headerLbl.getId(), 4, getColumnSpacing())
        set.constrainWidth(descriptionLbl!!.getId(), 0)
        set.connect(ratingLayout.getId(), 6, 0, 6, 24.dp)
        set.connect(ratingLayout.getId(), 7, 0, 7, 24.dp)
        set.connect(ratingLayout.getId(), 3, descriptionLbl!!.getId(), 4, getColumnSpacing())
        set.constrainWidth(ratingLayout.getId(), 0)
        // The 0 caption spans from a 48 dp start inset to the spacer with bias 0, hugging the
        // start side; the 10 caption mirrors it toward the end with bias 1.
        set.connect(zeroLbl.getId(), 6, 0, 6, 48.dp)
        set.connect(zeroLbl.getId(), 7, spacer.getId(), 6)
        set.connect(zeroLbl.getId(), 3, ratingLayout.getId(), 4, 10.dp)
        set.constrainWidth(zeroLbl.getId(), 0)
        set.setHorizontalBias(zeroLbl.getId(), 0f)
        set.connect(tenLbl.getId(), 6, spacer.getId(), 7)
        set.connect(tenLbl.getId(), 7, 0, 7, 48.dp)
        set.connect(tenLbl.getId(), 3, ratingLayout.getId(), 4, 10.dp)
        set.constrainWidth(tenLbl.getId(), 0)
        set.setHorizontalBias(tenLbl.getId(), 1f)
        set.connect(editText!!.getId(), 6, 0, 6, getColumnSpacing())
        set.connect(editText!!.getId(), 7, 0, 7, getColumnSpacing())
        // The notes field is placed 40 dp under the 0 caption, so it only takes space once it
        // becomes visible.
        set.connect(editText!!.getId(), 3, zeroLbl.getId(), 4, 40.dp)
        set.constrainWidth(editText!!.getId(), 0)
        set.constrainHeight(editText!!.getId(), 100.dp)
        set.connect(button!!.getId(), 6, 0, 6, getColumnSpacing())
        set.connect(button!!.getId(), 7, 0, 7, getColumnSpacing())
        // While the notes field is GONE the button hangs below the 10 caption and is pinned 24 dp
        // above the parent bottom.
        set.connect(button!!.getId(), 3, tenLbl.getId(), 4, 40.dp)
        set.connect(button!!.getId(), 4, 0, 4, 24.dp)
        set.constrainWidth(button!!.getId(), 0)
    }

    private fun createRatingLayout(layout: LineContainerLayout): FlexboxLayout {
        // A tapped image's position in this list is the score stored, so the order must stay 0 to
        // 10.
        val ratingImages = listOf(
            R.drawable.img_rating_0, R.drawable.img_rating_1, R.drawable.img_rating_2, R.drawable.img_rating_3, R.drawable.img_rating_4, R.drawable.img_rating_5, R.drawable.img_rating_6, R.drawable.img_rating_7, R.drawable.img_rating_8, R.drawable.img_rating_9, R.drawable.img_rating_10
        )

        val flexDivider = ShapeDrawable()
        flexDivider.setIntrinsicWidth(6.dp)
        flexDivider.setIntrinsicHeight(8.dp)
        // The divider is transparent, so it only adds a 6 by 8 dp gap between the images.
        flexDivider.getPaint().setColor(Color.TRANSPARENT)

        val ratingLayout = FlexboxLayout(context)
        ratingLayout.setId(View.generateViewId())
        ratingLayout.setLayoutParams(ViewGroup.LayoutParams(-2, -2))
        // For Arabic the row runs right to left, so image 0 sits at the right-hand start.
        ratingLayout.setLayoutDirection(if (Strings.current().locale.languageCode == "ar") View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR)
        // Wrap is 1, center justification and content are 2, and dividers appear only between
        // items (SHOW_DIVIDER_MIDDLE, 2). The eleven images can therefore break onto centered rows
        // with even gaps.
        ratingLayout.setFlexWrap(1)
        ratingLayout.setJustifyContent(2)
        ratingLayout.setAlignContent(2)
        ratingLayout.setShowDividerHorizontal(2)
        ratingLayout.setShowDividerVertical(2)
        ratingLayout.setDividerDrawable(flexDivider)

        ratingImages.forEachIndexed { index, img ->
            val imageView = CachedImageView(img)
            imageView.setLayoutParams(
                ViewGroup.LayoutParams(
                    ratingImageSideInactive, ratingImageSideInactive
                )
            )
            // The list index is captured here, so each image reports its own score.
            imageView.setOnClickListener { view -> onRatingSelected(this, index, imageView, view) }
            ratingLayout.addView(imageView)
        }

        layout.addView(ratingLayout)
        return ratingLayout
    }

    companion object {
        // The rating images are 48 dp drawables, shown a little smaller until one is chosen.
        private val ratingImageSideInactive get() = 40.dp
        private val ratingImageSideActive get() = 48.dp

        // The first selection rates the lesson, any later one rates the teacher.
        private fun onRatingSelected(
            ratingLessonPopup: RatingLessonPopup,
            ratingLesson: Int,
            imageView: CachedImageView,
            view: View
        ) {
            // Example: tapping image 7 and then image 3 leaves ratingLesson at 3, with image 3 at
            // 48 dp and image 7 back at 40 dp. After the button reveals the notes field, tapping 9
            // sets ratingTeacher to 9 and leaves ratingLesson at 3.
            if (ratingLessonPopup.editText?.visibility != View.VISIBLE) {
                ratingLessonPopup.ratingLesson = ratingLesson
            } else {
                ratingLessonPopup.ratingTeacher = ratingLesson
                ratingLessonPopup.editText?.clearFocus()
            }
            // Any pick enables the button, even in the second step with the notes field empty.
            ratingLessonPopup.updateNextButtonState(true)
            imageView.setLayoutParams(
                FlexboxLayout.LayoutParams(
                    ratingImageSideActive, ratingImageSideActive
                )
            )
            // Tapping the already enlarged image again skips the shrink, so it stays at 48 dp.
            if (ratingLessonPopup.selectedRatingImage != null && ratingLessonPopup.selectedRatingImage != imageView) {
                ratingLessonPopup.selectedRatingImage?.setLayoutParams(
                    FlexboxLayout.LayoutParams(
                        ratingImageSideInactive, ratingImageSideInactive
                    )
                )
            }
            ratingLessonPopup.selectedRatingImage = imageView
        }

        private fun onEditFocusGained(ratingLessonPopup: RatingLessonPopup) {
            // A PopupWindow only passes key input to its views while focusable, so focusability is
            // set and applied with update() before focus is requested.
            ratingLessonPopup.popupWindow?.setFocusable(true)
            ratingLessonPopup.popupWindow?.update()
            ratingLessonPopup.editText?.requestFocusDelayed()
            ratingLessonPopup.editText?.setFocusBorder()
        }

        private fun onEditFocusLost(ratingLessonPopup: RatingLessonPopup) {
            ratingLessonPopup.popupWindow?.setFocusable(false)
            ratingLessonPopup.popupWindow?.update()
            ratingLessonPopup.editText?.setNeutralBorder()
            // Non-empty text turns the button green and enables it; empty text only restores the
            // grey colours.
            if (ratingLessonPopup.editText?.text.toString().length > 0) {
                ratingLessonPopup.button?.setEnabled(true)
                ratingLessonPopup.button?.setColor(Color.parseColor("#3CBB5F"))
                ratingLessonPopup.button?.setTextColor(-0x1)
            } else {
                ratingLessonPopup.button?.setColor(Color.parseColor("#EBEBEB"))
                ratingLessonPopup.button?.setTextColor(Color.parseColor("#B2B2B2"))
            }
        }

        // Once the teacher is rated the rating is sent, otherwise the popup moves on to the teacher rating.
        fun onNextButtonClicked(
            ratingLessonPopup: RatingLessonPopup,
            button: LabelBox,
            layout: LineContainerLayout?,
            view: View
        ) {
            // With neither score set nothing happens. With only ratingLesson set the popup
            // switches to the teacher step. Once ratingTeacher is set it submits.
            if (ratingLessonPopup.ratingTeacher > -1) {
                val lesson = ratingLessonPopup.data as CourseExercise
                ratingLessonPopup.editText?.clearFocus()
                // Touch is blocked and a loader shown until one of the two callbacks undoes both.
                AppActions.activity?.touchEnabled = false
                ratingLessonPopup.showLoader()
                val lessonId = lesson.assignment?.lessonId
                // The body holds the lesson score and the typed note; for example, a lesson score
                // of 3 with note ok encodes as {"score":3,"notes":"ok"}.
                val score = ratingLessonPopup.ratingLesson
                val notes = ratingLessonPopup.editText?.text?.toString() ?: ""
                val callback = ratingLessonPopup.weakCallback { onRatingSubmitted(ratingLessonPopup) }
                val errorCallback = ratingLessonPopup.weakCallback { onSubmitFailed(ratingLessonPopup) }
                val body = JsonObject(mapOf("score" to JsonPrimitive(score), "notes" to JsonPrimitive(notes)))
                val request = ApiClient(7)
                // lessonId is concatenated into the path as a string.
                val path = "/mentors/student/lessons/" + lessonId + "/complete"
                request.send(
                    path,
                    AppUtils.json.encodeToString(JsonObject.serializer(), body),
                    ResponseBranch(callback, errorCallback, 5)
                )
                return
            }
            if (ratingLessonPopup.ratingLesson > -1) {
                // The chosen image shrinks but stays in selectedRatingImage, so the next tap can
                // still restore its size. The button goes back to disabled until a teacher score
                // is tapped.
                ratingLessonPopup.descriptionLbl?.setText(Strings.localized("rating_teacher"))
                ratingLessonPopup.selectedRatingImage?.setLayoutParams(FlexboxLayout.LayoutParams(
                    ratingImageSideInactive, ratingImageSideInactive))
                button.setText(Strings.localized("send"))
                ratingLessonPopup.updateNextButtonState(false)
                // createBottomButton always supplies the layout, so the re-constraint runs on that
                // path.
                if (layout != null) {
                    val set = ConstraintSet()
                    set.clone(layout)
                    ratingLessonPopup.applyBottomButtonConstraints(set)
                    set.applyTo(layout)
                }
            }
        }

        private fun onRatingSubmitted(ratingLessonPopup: RatingLessonPopup) {
            // Reverses the submit setup before notifying the caller and closing.
            AppActions.activity?.touchEnabled = true
            ratingLessonPopup.removeLoader()
            ratingLessonPopup.ratedCallback?.invoke()
            ratingLessonPopup.closePopup()
        }

        /**
         * ratingTeacher stays set and the button stays enabled, so pressing it again resends the
         * same request.
         */
        private fun onSubmitFailed(ratingLessonPopup: RatingLessonPopup) {
            AppActions.activity?.touchEnabled = true
            ratingLessonPopup.removeLoader()
        }
    }

    private fun applyBottomButtonConstraints(set: ConstraintSet) {
        // 0 is View.VISIBLE. Once applyTo runs, the field's visibility switches onRatingSelected
        // to storing the teacher score.
        set.getConstraint(editText!!.getId()).propertySet.visibility = 0
        // The button now hangs 40 dp below the edit text instead of below the "10" label.
        set.connect(button!!.getId(), 3, editText!!.getId(), 4, 40.dp)
    }

    /**
     * Used by rating taps and by the step switch; focus loss in the notes field sets the button
     * colours on its own.
     */
    private fun updateNextButtonState(enabled: Boolean) {
        if (enabled) {
            button?.setEnabled(true)
            button?.setColor(Color.parseColor("#3CBB5F"))
            button?.setTextColor(Color.WHITE)
        } else {
            button?.setEnabled(false)
            button?.setColor(Color.parseColor("#EBEBEB"))
            button?.setTextColor(Color.parseColor("#B2B2B2"))
        }
    }
}
