/*
 * Runs a two-step popup for one lesson booking, whose data pair holds an optional CourseExercise
 * and the booking record. createContent first shows a choice screen. "Next" opens
 * SelectIntroLessonTimePopup for the same lesson, passes lessonCreatedCallback on to it and closes
 * this popup. The cancel button swaps the content for a reason form. Sending that form calls
 * MentorScheduleApi.cancelLesson, with touch input blocked and a loader shown until either the
 * success or the error handler runs. The editText field is shared between building the form, its
 * layout, focus handling and submission.
 */
package app.layouts.popups.plan

import app.evsator.LessonBookingRecord as LessonWithMentorData
import app.evsator.MentorScheduleApi
import app.evsator.CourseExercise
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpan
import app.layouts.ValidatedEditText
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import com.puzzleenglish.main.R
import app.billing.AppContext
import constraints.ConstraintHelper
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground

class CancelIntroLessonPopup(data: Pair<CourseExercise?, LessonWithMentorData>) :
    BasePopup(BasePopup.PopupType.CENTER, data) {
    /**
     * These are invoked by this popup and set by its caller. The first is handed to the
     * time-selection popup and the second runs after a successful cancel.
     */
    var lessonCreatedCallback: Function0<Unit>? = null

    var lessonCanceledCallback: Function0<Unit>? = null

    /**
     * The field is null until the reason form is built, so every use outside that form goes
     * through a null-safe call.
     */
    private var editText: ValidatedEditText? = null

    override val popupWidth: Int
        get() = AppTypography.scaled(343)

    override fun closePopup() {
        // Clearing focus before the base close keeps the edit text from being left focused once
        // the popup is gone.
        editText?.clearFocus()
        super.closePopup()
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        container.setCornerRadiusAndColor(AppTypography.getTextScale(), Color.WHITE)

        showSelectState(container)
    }

    private fun showSelectState(container: LineContainerLayout) {
        val imgTop = ConstraintHelper.createImageView(R.drawable.img_start_slider_01, false, null, 6, container)

        val textView1 =
            StyledTextView(Strings.getString("reschedule_lesson_popup_string1"), FontWeight.MEDIUM)
        textView1.setTextSize(22f)
        textView1.setTextColor(Color.parseColor("#3E59B9"))
        textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        container.addView(textView1)

        // region Next button
        val nextButton = LabelBox(height = AppTypography.scaled(48))
        nextButton.setTextStyle(Strings.getString("reschedule_lesson_popup_string2"), FontWeight.REGULAR, 20f)
        nextButton.setTextColor(Color.WHITE)
        nextButton.setColor(Color.parseColor("#3CBB5F"))
        nextButton.setOnClickListener { onContinueClick() }

        container.addView(nextButton)

        // region Cancel button
        val cancelButton = LabelBox(height = AppTypography.scaled(48))
        cancelButton.setTextStyle(Strings.getString("lesson_cancel"), FontWeight.REGULAR, 20f)
        cancelButton.setTextColor(Color.parseColor("#878787"))
        cancelButton.setStrokeBackground(
            AppTypography.getTextScale(),
            Color.WHITE,
            AppTypography.scaled(1),
            Color.parseColor("#878787"),
        )
        cancelButton.setOnClickListener {
            onSelectCancel(container)
        }

        container.addView(cancelButton)

        showCloseIcon(container)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        // This clone is taken after showCloseIcon has applied its own set, so it already carries
        // the icon's constraints, and applying it keeps them.
        constraintSet.constrainSelectState(imgTop, textView1, nextButton, cancelButton)
        constraintSet.applyTo(container)
    }

    private fun ConstraintSet.constrainSelectState(
        imgTop: CachedImageView,
        textView1: StyledTextView,
        nextButton: LabelBox,
        cancelButton: LabelBox,
    ) {
        connect(imgTop.id, TOP, PARENT_ID, TOP, AppTypography.scaled(28))
        centerHorizontally(imgTop.id, MATCH_CONSTRAINT)

        // The nested ConstraintHelper calls take imgTop with 210 and textView1 with 188. The id
        // they return is the one whose start is tied to the parent with a margin of 24.
        connect(
            ConstraintHelper.constrainHeightDp(
                188,
                ConstraintHelper.constrainWidth(imgTop, 210, imgTop.id, this),
                this,
                textView1,
            ),
            START,
            PARENT_ID,
            START,
            AppTypography.scaled(24),
        )
        connect(textView1.id, END, PARENT_ID, END, AppTypography.scaled(24))
        connect(textView1.id, TOP, imgTop.id, BOTTOM, AppTypography.scaled(20))
        constrainWidth(textView1.id, MATCH_CONSTRAINT)

        // Both buttons copy textView1's start and end, so they share its width: the container less
        // 24 on each side.
        connect(nextButton.id, START, textView1.id, START)
        connect(nextButton.id, END, textView1.id, END)
        connect(nextButton.id, TOP, textView1.id, BOTTOM, AppTypography.scaled(20))
        constrainWidth(nextButton.id, MATCH_CONSTRAINT)

        connect(cancelButton.id, START, textView1.id, START)
        connect(cancelButton.id, END, textView1.id, END)
        connect(cancelButton.id, TOP, nextButton.id, BOTTOM, AppTypography.columnSpacing)
        // In this state, only this connection ties the layout to the parent's bottom edge.
        connect(cancelButton.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(24))
        constrainWidth(cancelButton.id, MATCH_CONSTRAINT)
    }

    private fun onSelectCancel(container: LineContainerLayout) {
        showInputCancelReason(container)
    }

    private fun showInputCancelReason(container: LineContainerLayout) {
        // Removing every view also drops the old close icon, which is why showCloseIcon runs again
        // below.
        container.removeAllViews()

        // region Text 1 / Text 2
        val tv1 = StyledTextView()
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        tv1.setSpannableText(
            listOf(
                TextSpan(
                    Strings.getString("reschedule_lesson_popup_string3") + "\n\n",
                    FontSpan(FontWeight.MEDIUM, 22),
                    Color.parseColor("#3E59B9"),
                ),
                TextSpan(
                    Strings.getString("reschedule_lesson_popup_string4"),
                    FontSpan(FontWeight.REGULAR, 16),
                    Color.parseColor("#111111"),
                ),
            ),
        )
        container.addView(tv1)

        // region Send button
        val sendButton = LabelBox(height = AppTypography.scaled(48))
        sendButton.setTextStyle(Strings.getString("send"), FontWeight.REGULAR, 20f)
        sendButton.setTextColor(Color.WHITE)
        sendButton.setColor(Color.parseColor("#3CBB5F"))
        // The send button is the only path to submitCancel.
        sendButton.setOnClickListener { submitCancel() }

        container.addView(sendButton)

        // region EditText
        editText = ValidatedEditText()
        editText?.apply {
            hint = Strings.getString("feedback_please_enter_text")
            isSingleLine = false
            textSize = 16f
            gravity = Gravity.TOP
            setPaddingRelative(
                AppTypography.columnSpacing,
                AppTypography.scaled(13),
                AppTypography.columnSpacing,
                AppTypography.scaled(13),
            )
            setTextColor(Color.parseColor("#111111"))
            setHintTextColor(Color.parseColor("#878787"))
            setNeutralBorder()

            // The focus callbacks switch the popup window's focusability and the edit text's
            // border together.
            setOnFocusStartCallback { onEditBoxFocusStart() }
            setOnFocusEndCallback { onEditBoxFocusEnd() }

            container.addView(this)
        }

        showCloseIcon(container)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.constrainInputCancelReason(tv1, sendButton)
        constraintSet.applyTo(container)
    }

    private fun ConstraintSet.constrainInputCancelReason(
        tv1: StyledTextView,
        sendButton: LabelBox,
    ) {
        connect(tv1.id, START, PARENT_ID, START, AppTypography.scaled(24))
        connect(tv1.id, END, PARENT_ID, END, AppTypography.scaled(24))
        connect(tv1.id, TOP, PARENT_ID, TOP, AppTypography.scaled(30))
        constrainWidth(tv1.id, MATCH_CONSTRAINT)

        // The !! holds because showInputCancelReason assigns editText before it calls this method.
        connect(editText!!.id, START, tv1.id, START)
        connect(editText!!.id, END, tv1.id, END)
        connect(editText!!.id, TOP, tv1.id, BOTTOM, AppTypography.scaled(24))
        constrainWidth(editText!!.id, MATCH_CONSTRAINT)
        constrainHeight(editText!!.id, AppTypography.scaled(100))

        connect(sendButton.id, TOP, editText!!.id, BOTTOM, AppTypography.scaled(20))
        connect(sendButton.id, BOTTOM, PARENT_ID, BOTTOM, AppTypography.scaled(24))
        // The button is centered at a fixed width of 180 rather than following tv1's width.
        centerHorizontally(sendButton.id, MATCH_CONSTRAINT)
        constrainWidth(sendButton.id, AppTypography.scaled(180))
    }

    private fun onEditBoxFocusStart() {
        // A PopupWindow applies a changed focusable flag only on update() or on its next show, so
        // each focus change is followed by update(). This lets the edit text take keyboard input
        // while it is focused.
        popupWindow?.isFocusable = true
        popupWindow?.update()

        editText?.requestFocusDelayed()
        editText?.setFocusBorder()
    }

    private fun onEditBoxFocusEnd() {
        // Making the window non-focusable again returns it to its default state once editing ends.
        popupWindow?.isFocusable = false
        popupWindow?.update()

        editText?.setNeutralBorder()
    }

    private fun showCloseIcon(container: LineContainerLayout) {
        val closeIcon = CachedImageView(R.drawable.ic_close_pe)
        closeIcon.setColorFilter(Color.parseColor("#B3B3B3"))
        closeIcon.setOnClickListener { onCloseIconClick() }

        container.addView(closeIcon)

        // The icon gets its own constraint pass, so either state can call this before it clones
        // its own set.
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.constrainCloseIcon(closeIcon)
        constraintSet.applyTo(container)
    }

    private fun ConstraintSet.constrainCloseIcon(
        closeIcon: CachedImageView,
    ) {
        connect(closeIcon.id, END, PARENT_ID, END, AppTypography.columnSpacing)
        connect(closeIcon.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)
        // The icon sits at the top-right corner, with columnSpacing on both edges and a height of
        // 24 after scaling.
        constrainHeight(ConstraintHelper.constrainWidth(closeIcon, 24, closeIcon.id, this), AppTypography.scaled(24))
    }

    private fun onCloseIconClick() {
        closePopup()
    }

    private fun onContinueClick() {
        // data is the constructor's pair, so the cast holds for any popup built through that
        // constructor.
        val pair = data as Pair<CourseExercise?, LessonWithMentorData>
        val popup =
            SelectIntroLessonTimePopup(
                pair.first,
                pair.second.lessonId,
            )

        // The new popup is shown before this one closes, so the manager briefly holds both.
        popup.lessonCreated = lessonCreatedCallback
        PopupManager_getInstance().showPopup(popup)

        closePopup()
    }

    private fun submitCancel() {
        // If the field or its text is null, the reason falls back to an empty string, and it is
        // sent as is.
        val reason = editText?.text?.toString().orEmpty()

        editText?.clearFocus()
        // Touch stays blocked until onLessonCanceled or onLessonCancelError re-enables it. If
        // neither callback fires, the screen stays locked.
        AppContext.activity?.touchEnabled = false
        showLoader()

        val pair = data as Pair<CourseExercise?, LessonWithMentorData>
        val record = pair.second

        // Both results are wrapped with weakCallback before they reach the API call.
        MentorScheduleApi.cancelLesson(
            record.lessonId,
            reason,
            weakCallback { onLessonCanceled() },
            weakCallback { onLessonCancelError() },
        )
    }

    private fun onLessonCanceled() {
        // The touch block and the loader are cleared before the caller's callback runs and before
        // the popup closes.
        AppContext.activity?.touchEnabled = true
        removeLoader()
        lessonCanceledCallback?.invoke()
        closePopup()
    }

    private fun onLessonCancelError() {
        // On error the popup stays open with the typed reason still in place, so Send can be
        // pressed again.
        AppContext.activity?.touchEnabled = true
        removeLoader()
    }
}
