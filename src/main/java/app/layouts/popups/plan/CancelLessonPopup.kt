/*
 * Shows a centred confirmation dialog for cancelling a booked lesson, built from the
 * LessonWithMentorData that is passed to BasePopup and read back from data. createContent picks
 * the warning text by how far away the lesson start is, adds a title, a close icon and two
 * buttons, then positions them all with one ConstraintSet. The confirm button runs cancelLesson,
 * which blocks touch and shows a loader until MentorScheduleApi answers. Success and failure both
 * restore touch and remove the loader, but only success fires lessonCanceledCallback and closes
 * the popup.
 */
package app.layouts.popups.plan

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.LessonBookingRecord as LessonWithMentorData
import app.evsator.MentorScheduleApi
import app.evsator.ServerClock
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.TextSpannableSubstring
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import localization.Strings
import app.billing.ActivityHolder
import text.toTimestamp
import constraints.ConstraintHelper
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder

class CancelLessonPopup(
    lessonWithMentorData: LessonWithMentorData
) : BasePopup(BasePopup.PopupType.CENTER, lessonWithMentorData) {
    /**
     * Invoked only after the server confirms the cancellation, and before the popup closes; when
     * it is null, nobody is notified.
     */
    var lessonCanceledCallback: (() -> Unit)? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // data is the constructor argument handed to BasePopup, so this cast holds as long as that
        // argument is passed through unchanged.
        val lesson = data as LessonWithMentorData
        container.setCornerRadiusAndColor(
            AppTypography.scaled(12),
            Color.WHITE
        )

        // The body text depends on whether the lesson starts more than 24 hours from now
        val startedDateTime = lesson.date.toTimestamp("yyyy-MM-dd HH:mm:ss")
        // 24 * 3600 = 86400, one day if both timestamps are in seconds. The comparison is strict,
        // so a lesson exactly 86400 ahead of server time gets the less-than-24 text.
        val bodyTextKey = if (startedDateTime > ServerClock.instance.getServerTime() + 24 * 3600) "lesson_cancel_more_than_24" else "lesson_cancel_less_than_24"

        // Title and body share one spannable text view: the title is medium 20, the body is
        // regular 16, and two newlines separate them.
        val textView = ConstraintHelper.createStyledText(null, null, null, 7, 4).apply {
            setSpannableText(
                AbstractDecoder.buildSpannedText(
                    listOf(
                        TextSpannableSubstring(Strings.localized("lesson_cancel"), FontSpan(FontWeight.MEDIUM, 20), Color.parseColor("#111111")),
                        TextSpannableSubstring("\n\n${Strings.localized(bodyTextKey)}", FontSpan(FontWeight.REGULAR, 16), Color.parseColor("#111111"))
                    )
                )
            )
            setLineSpacing(AppTypography.scaled(6).toFloat(), 1f)
            container.addView(this)
        }

        val closeImageView = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#B3B3B3"))
            setOnClickListener {
                closePopup()
            }
            container.addView(this)
        }
        // Both buttons get the same green style from createButton. "No" only closes the popup;
        // "yes" sends the request and keeps the popup open until the server answers.
        val cancelBtn = createButton(container, Strings.localized("lesson_cancel_no")) {
            closePopup()
        }
        val confirmBtn = createButton(container, Strings.localized("lesson_cancel_yes")) {
            cancelLesson()
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.apply {
            connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
            connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(50))
            // Width 0 means match constraints, so the text fills the space between the 20-unit
            // side margins and wraps inside it.
            constrainWidth(textView.id, 0)

            connect(closeImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            connect(closeImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
            constrainHeight(ConstraintHelper.constrainWidth(closeImageView, 24, closeImageView.id, this), AppTypography.scaled(24))

            connect(cancelBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
            connect(cancelBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            connect(cancelBtn.id, ConstraintSet.TOP, textView.id, ConstraintSet.BOTTOM, AppTypography.scaled(30))

            connect(confirmBtn.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
            connect(confirmBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            connect(confirmBtn.id, ConstraintSet.TOP, cancelBtn.id, ConstraintSet.BOTTOM, AppTypography.scaled(12))
            // Only confirmBtn is pinned to the parent bottom, so the popup height follows the
            // vertical chain of text, cancel and confirm plus the 50, 30, 12 and 60 margins.
            connect(confirmBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(60))
        }
        constraintSet.applyTo(container)
    }

    /**
     * The popup stays open, so the user can try again or close it.
     */
    private fun onCancelFailed() {
        ActivityHolder.mainActivity?.let { it.touchEnabled = true }
        removeLoader()
    }

    private fun onCancelSucceeded() {
        // Input is restored and the loader removed first, then the listener is notified, then the
        // popup closes.
        ActivityHolder.mainActivity?.let { it.touchEnabled = true }
        removeLoader()
        lessonCanceledCallback?.invoke()
        closePopup()
    }

    private fun cancelLesson() {
        // With touch disabled on the main activity, when one exists, a second tap cannot start
        // another request while this one is pending.
        ActivityHolder.mainActivity?.let { it.touchEnabled = false }
        showLoader()
        MentorScheduleApi.cancelLesson((data as LessonWithMentorData).lessonId,
            "",
            weakCallback { onCancelSucceeded() },
            weakCallback { onCancelFailed() }
        )
    }

    private fun createButton(container: LineContainerLayout, text: String, action: () -> Unit): LabelBox {
        return LabelBox(height = AppTypography.scaled(48)).apply {
            setColor(Color.parseColor("#3CBB5F"))
            setTextColor(Color.WHITE)
            setTextStyle(text, FontWeight.REGULAR, 20f)
            setOnClickListener {
                action()
            }
            container.addView(this)
        }
    }


    override val popupWidth: Int
        get() = AppTypography.scaled(343)
}
