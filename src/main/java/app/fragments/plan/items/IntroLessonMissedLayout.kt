/*
 * Builds a white, rounded, elevated card that shows the localized "intro lesson missed" texts: a
 * two-colour title, a two-colour subtitle, an illustration and a green button. All four children
 * are added in init. One ConstraintSet cloned from this layout then positions them in either a
 * wide tablet arrangement or a compact phone one, chosen by AppConstants.IS_TABLET. Tapping the
 * button opens SelectIntroLessonTimePopup for the given lesson and passes it whatever
 * lessonCreatedCallback holds at that moment.
 */
package app.fragments.plan.items

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppConstants
import app.evsator.CourseExercise
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.plan.SelectIntroLessonTimePopup
import com.puzzleenglish.main.R
import constraints.ConstraintHelper as ConstraintShortcuts
import localization.Strings

/**
 * height = -2 is Android's WRAP_CONTENT value, so the card's height comes from the vertical chain
 * of margins and children set up below. lesson may be null; it is only forwarded to the popup.
 */
class IntroLessonMissedLayout(private val lesson: CourseExercise?) : LineContainerLayout(height = -2) {
    init {
        setCornerRadiusAndColor(AppTypography.scaled(12), Color.WHITE)
        addElevation()

        val tabletMode = AppConstants.IS_TABLET
        val titleFontSize = if (tabletMode) 24 else 18
        val subtitleFontSize = if (tabletMode) 16 else 14

        // Title
        val headerLayout = StyledTextView().also {
            // On tablets the newline puts the blue second part on its own line. On phones a single
            // space lets both parts flow as one wrapped line.
            val titleLine1 = Strings.localized("intro_lesson_missed_title_part1") + if (tabletMode) "\n" else " "
            val titleLine2 = Strings.localized("intro_lesson_missed_title_part2")
            it.setSpannableText(listOf(
                TextSpannableSubstring(
                    titleLine1,
                    FontSpan(FontWeight.MEDIUM, titleFontSize),
                    Color.parseColor("#111111")
                ),
                TextSpannableSubstring(
                    titleLine2,
                    FontSpan(FontWeight.MEDIUM, titleFontSize),
                    Color.parseColor("#3E59B9")
                )))
                addView(it)
            }

        // Subtitle
        val subtitleLayout = StyledTextView().also {
            // The trailing space separates the green medium-weight part from the grey regular part
            // inside the same text view.
            val subtitle1 = Strings.localized("intro_lesson_missed_subtitle_part1") + " "
            val subtitle2 = Strings.localized("intro_lesson_missed_subtitle_part2")
            it.setSpannableText(listOf(
                TextSpannableSubstring(
                    subtitle1,
                    FontSpan(FontWeight.MEDIUM, subtitleFontSize),
                    Color.parseColor("#3CBB5F")
                ),
                TextSpannableSubstring(
                    subtitle2,
                    FontSpan(FontWeight.REGULAR, subtitleFontSize),
                    Color.parseColor("#878787")
                )))
                addView(it)
            }

        // Image
        val imageView = CachedImageView(R.drawable.img_skill_vocabulary_big).also {
            addView(it)
        }

        // Button
        val nextBtn = LabelBox(height = AppTypography.scaled(48)).also {
            // The button label reuses the "phone_number_next_button_title" key, drawn at 20 in
            // regular weight.
            it.setTextStyle(Strings.localized("phone_number_next_button_title"), FontWeight.REGULAR, 20f)
            it.setTextColor(Color.WHITE)
            it.setColor(Color.parseColor("#3CBB5F"))
            it.setOnClickListener { createIntroLesson() }
            addView(it)
        }

        // Cloning after all four addView calls seeds the set with every child. applyTo at the end
        // only affects children attached by then.
        val cs = ConstraintSet()
        cs.clone(this)

        // The when has only an else branch, so every DEVICE_TYPE value lands there and IS_TABLET
        // alone picks the arrangement.
        when (AppConstants.DEVICE_TYPE) {
            else -> {
                if (AppConstants.IS_TABLET) {
                    // On tablets the title forms a left column: it is inset 38 scaled from the
                    // start and ends at the image's start, so its text wraps before the
                    // illustration.
                    cs.connect(headerLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(38))
                    cs.connect(headerLayout.id, ConstraintSet.END, imageView.id, ConstraintSet.START)
                    cs.connect(headerLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(36))

                    // The id returned by constrainAndGetNextId gets its start aligned with the
                    // title's start. The following lines pin the subtitle by its own id.
                    cs.connect(ConstraintShortcuts.constrainAndGetNextId(headerLayout, cs, 0, subtitleLayout), ConstraintSet.START, headerLayout.id, ConstraintSet.START)
                    cs.connect(subtitleLayout.id, ConstraintSet.END, headerLayout.id, ConstraintSet.END)
                    cs.connect(subtitleLayout.id, ConstraintSet.TOP, headerLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
                    // MATCH_CONSTRAINT stretches the subtitle between its anchors. Here those are
                    // the title's start and end, so both texts share one column width.
                    cs.constrainWidth(subtitleLayout.id, ConstraintSet.MATCH_CONSTRAINT)

                    cs.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(12))
                    cs.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(20))
                    // This uses AppTypography.isTablet, a different flag from IS_TABLET. When it
                    // is true the square is scaled(150); otherwise it is scaled(244).
                    val imgSize = if (AppTypography.isTablet) AppTypography.scaled(150) else AppTypography.scaled(244)
                    cs.constrainWidth(imageView.id, imgSize)
                    cs.constrainHeight(imageView.id, imgSize)

                    cs.connect(nextBtn.id, ConstraintSet.START, headerLayout.id, ConstraintSet.START)
                    // Because the card wraps its content, the tablet height is scaled(36) + title
                    // + scaled(8) + subtitle + scaled(48) + button scaled(48) + scaled(36).
                    cs.connect(nextBtn.id, ConstraintSet.TOP, subtitleLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(48))
                    cs.connect(nextBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(36))
                    // The tablet button has a fixed width of scaled(260) and no end anchor, so it
                    // stays left-aligned under the texts.
                    cs.constrainWidth(nextBtn.id, AppTypography.scaled(260))
                } else {
                    // The phone layout uses the column spacing as the inset for the title start,
                    // the subtitle end and both button sides, so these edges line up.
                    cs.connect(headerLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getColumnSpacing())
                    cs.connect(headerLayout.id, ConstraintSet.END, imageView.id, ConstraintSet.START)
                    cs.connect(headerLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(36))

                    cs.connect(ConstraintShortcuts.constrainAndGetNextId(headerLayout, cs, 0, subtitleLayout), ConstraintSet.START, headerLayout.id, ConstraintSet.START)
                    // Unlike on tablets, the phone subtitle runs to the parent's end rather than
                    // stopping at the image.
                    cs.connect(subtitleLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                    cs.connect(subtitleLayout.id, ConstraintSet.TOP, headerLayout.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
                    cs.constrainWidth(subtitleLayout.id, ConstraintSet.MATCH_CONSTRAINT)

                    cs.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(10))
                    cs.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(10))
                    // The phone image is a scaled(66) square, placed scaled(10) from the top and
                    // end.
                    val sq = AppTypography.scaled(66)
                    cs.constrainWidth(imageView.id, sq)
                    cs.constrainHeight(imageView.id, sq)

                    cs.connect(nextBtn.id, ConstraintSet.START, headerLayout.id, ConstraintSet.START)
                    cs.connect(nextBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
                    cs.connect(nextBtn.id, ConstraintSet.TOP, subtitleLayout.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
                    cs.connect(nextBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
                    // The phone button stretches between the start and end insets instead of using
                    // a fixed width.
                    cs.constrainWidth(nextBtn.id, ConstraintSet.MATCH_CONSTRAINT)
                }
            }
        }

        // Until this call none of the connections above reach the children.
        cs.applyTo(this)
    }

    /**
     * This is read at click time, so it can be assigned after construction. The value held when
     * the button is tapped is the one handed to the popup.
     */
    var lessonCreatedCallback: (() -> Unit)? = null

    private fun createIntroLesson() {
        // The possibly null lesson is passed as is, and the second argument is always null here.
        val popup = SelectIntroLessonTimePopup(lesson, null)
        popup.lessonCreated = lessonCreatedCallback
        PopupManager_getInstance().showPopup(popup)
    }
}
