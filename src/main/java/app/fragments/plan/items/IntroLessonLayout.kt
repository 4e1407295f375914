/*
 * Builds a white, rounded card for one booked intro lesson. It shows a title, the mentor's photo
 * and name, a description, three info rows (lesson date, Zoom guide, copy conversation link) and a
 * button that opens the platform video popup. The init block and the helper methods add every
 * child to the card first, and then a single ConstraintSet places them. Tablets get a left column
 * with the mentor block on the right, while phones stack everything in one column. Lesson data
 * comes from the LessonBookingRecord passed in, and the click handlers do nothing when AppContext
 * has no activity.
 */
package app.fragments.plan.items

import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.fragments.plan.guide.ZoomTutorialFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpanSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.plan.AboutPlatformVideoPopup
import com.puzzleenglish.main.R
import app.billing.AppContext
import app.billing.CacheManager
import app.billing.AppConstants.IS_TABLET
import app.billing.ImageCacheType
import core.toFormattedDate
import core.toImageUrl
import views.addItemsWithDefaults as chainVertically
import app.evsator.LessonBookingRecord
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.cornerRadius
import app.callbacks2.defaultMargin
import styles.isSmallScreen
import app.callbacks2.scaled as scale
import app.callbacks2.setCornerRadius
import app.callbacks2.setCornerRadiusAndColor
import utils.addFragment
import localization.localized

/**
 * Intro lesson card: title, mentor, description, lesson info rows and a button about the platform.
 */
class IntroLessonLayout(private val lessonWithMentor: LessonBookingRecord) :
    LineContainerLayout(height = WRAP_CONTENT) {

    init {
        // ----- Rounded background container -----
        clipToOutline = true
        // Together with clipToOutline just above, this clips the children to the 12-unit rounded
        // white background.
        setCornerRadiusAndColor(scale(12), Color.WHITE)
        addElevation()

        // ----- Title -----
        val title = StyledTextView("intro_lesson_title".localized(), FontWeight.MEDIUM)
        title.textSize = 20f
        title.setTextColor(Color.parseColor("#111111"))
        addView(title)

        // ----- Mentor display (photo + name) -----
        val mentorLy = createMentorLayout()

        // ----- Description -----
        val description = StyledTextView("personal_plan_intro_lesson_description".localized())
        // Tablets use 16 and phones use 14, the same sizes the info rows use for their font spans.
        description.textSize = if (IS_TABLET) 16f else 14f
        description.setTextColor(Color.parseColor("#878787"))
        addView(description)

        // ----- Lesson info: date + video + zoom -----
        val infoLayout = createInfoLayout()

        // ----- About platform button -----
        val plarBtn = LabelBox(height = scale(48))
        plarBtn.setTextStyle("about_platform".localized(), FontWeight.REGULAR, 20f)
        plarBtn.setTextColor(Color.WHITE)
        plarBtn.setColor(Color.parseColor("#3CBB5F"))
        // A function reference works here because each handler takes the clicked View and returns
        // Unit, which matches the listener signature.
        plarBtn.setOnClickListener(::openAboutPlatformVideo)
        addView(plarBtn)

        // clone reads the children that exist right now. These are the title, the description, the
        // button, and the mentor and info blocks that their builders already added to this card. A
        // child added after this line would get no constraints from the set.
        val set = ConstraintSet()
        set.clone(this)
        with(set) {
            // Tablet layout: title, description, info block and button form a left column 30 units
            // from the card's edges. The column ends where the mentor block starts, and the mentor
            // block is pinned top-right, level with the title.
            if (IS_TABLET) {
                connect(title.id, START, PARENT_ID, START, scale(30))
                connect(title.id, END, mentorLy.id, START, scale(30))
                connect(title.id, TOP, PARENT_ID, TOP, scale(30))
                // MATCH_CONSTRAINT stretches the width between the start and end anchors. Because
                // of this, the title's end link to the mentor block decides how wide the whole
                // left column is.
                constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(description.id, START, title.id, START)
                connect(description.id, END, title.id, END)
                connect(description.id, TOP, title.id, BOTTOM, scale(8))
                constrainWidth(description.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(mentorLy.id, END, PARENT_ID, END, scale(30))
                connect(mentorLy.id, TOP, title.id, TOP)
                connect(infoLayout.id, START, title.id, START)
                connect(infoLayout.id, END, title.id, END)
                connect(infoLayout.id, TOP, description.id, BOTTOM, scale(22))
                constrainWidth(infoLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(plarBtn.id, START, title.id, START)
                connect(plarBtn.id, TOP, infoLayout.id, BOTTOM, scale(22))
                // The chain from the card's top to its bottom runs through title, description,
                // info and button. Because the card wraps its content, this chain sets the card's
                // height.
                connect(plarBtn.id, BOTTOM, PARENT_ID, BOTTOM, scale(30))
                // Only the start edge is anchored, so the fixed 260-unit button sits left-aligned
                // in the column.
                constrainWidth(plarBtn.id, scale(260))
            } else {
                // Phone layout: one column with a 20-unit inset. The mentor block sits between the
                // title and the description, and every child copies the title's start and end
                // edges.
                connect(title.id, START, PARENT_ID, START, scale(20))
                connect(title.id, END, PARENT_ID, END, scale(20))
                connect(title.id, TOP, PARENT_ID, TOP, scale(20))
                constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(mentorLy.id, START, title.id, START)
                connect(mentorLy.id, END, title.id, END)
                connect(mentorLy.id, TOP, title.id, BOTTOM, defaultMargin)
                constrainWidth(mentorLy.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(description.id, START, title.id, START)
                connect(description.id, END, title.id, END)
                connect(description.id, TOP, mentorLy.id, BOTTOM, defaultMargin)
                constrainWidth(description.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(infoLayout.id, START, title.id, START)
                connect(infoLayout.id, END, title.id, END)
                connect(infoLayout.id, TOP, description.id, BOTTOM, scale(24))
                constrainWidth(infoLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(plarBtn.id, START, title.id, START)
                connect(plarBtn.id, END, title.id, END)
                connect(plarBtn.id, TOP, infoLayout.id, BOTTOM, scale(20))
                // As on tablets, this bottom link ends the vertical chain that gives the card its
                // height.
                connect(plarBtn.id, BOTTOM, PARENT_ID, BOTTOM, scale(20))
                constrainWidth(plarBtn.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }
        set.applyTo(this)
    }

    /**
     * Creates the info block and adds it to the card before init clones the constraints. It fills
     * the block with three rows from createLblLayout, gives them to the vertical helper, and
     * returns the block for init to place.
     */
    private fun createInfoLayout(): LineContainerLayout {
        val infoLayout = LineContainerLayout(height = WRAP_CONTENT)
        // The empty listener makes the block clickable. Taps on the date row or between the rows
        // stop here and do not reach the card.
        infoLayout.setOnClickListener(::ignoreClick)
        addView(infoLayout)
        // Tablets use size 16 and phones use 14. The date label is regular and the date itself is
        // medium, so the value stands out next to its label.
        val regularFont = FontSpan(FontWeight.REGULAR, if (IS_TABLET) 16 else 14)
        val mediumFont = FontSpan(FontWeight.MEDIUM, if (IS_TABLET) 16 else 14)

        // ---- Date row ----
        val dateLblLayout = createLblLayout(
            infoLayout,
            R.drawable.ic_calendar,
            Color.parseColor("#111111"),
            listOf(
                TextSpanSubstring(
                    "lesson_will".localized() + ": ",
                    regularFont,
                    Color.parseColor("#111111"),
                    null
                ),
                TextSpanSubstring(
                    lessonWithMentor.date.toFormattedDate(),
                    mediumFont,
                    Color.parseColor("#3CBB5F"),
                    null
                )
            )
        )

        // ---- Video row ----
        val videoRow = createLblLayout(
            infoLayout,
            R.drawable.ic_ondemand_video,
            Color.parseColor("#111111"),
            listOf(
                TextSpanSubstring("zoom_guide".localized(), regularFont, Color.parseColor("#111111"), null)
            )
        )
        // Only the video and Zoom rows get listeners. A tap on the date row falls through to the
        // block's empty listener.
        videoRow.setOnClickListener(::openZoomTutorial)

        // ---- Zoom row ----
        val zoomRow = createLblLayout(
            infoLayout,
            R.drawable.ic_zoom,
            null,
            listOf(
                TextSpanSubstring("zoom_copy_url".localized(), regularFont, Color.parseColor("#4A8CFF"), null)
            )
        )
        // A null iconColor leaves the Zoom icon untinted. A tap copies the mentor's conversation
        // link.
        zoomRow.setOnClickListener(::copyLessonUrl)

        // The rows are passed in date, video, Zoom order, with spacing of 4 on tablets and 8 on
        // phones.
        listOf(dateLblLayout, videoRow, zoomRow).chainVertically(
            infoLayout,
            spacing = if (IS_TABLET) scale(4) else scale(8)
        )
        return infoLayout
    }

    /** Row with an icon on the left and a spannable label next to it. */
    private fun createLblLayout(
        parent: LineContainerLayout,
        iconRes: Int,
        iconColor: Int?,
        texts: List<TextSpanSubstring>
    ): LineContainerLayout {
        // The row is added to the given parent here, so callers only attach listeners and pass the
        // rows on.
        val row = LineContainerLayout(height = WRAP_CONTENT)
        parent.addView(row)
        val lblIcon = CachedImageView(iconRes)
        // When iconColor is null, no color filter is set and the drawable's own colors stay.
        if (iconColor != null) {
            lblIcon.setColorFilter(iconColor)
        }
        row.addView(lblIcon)
        val lblLabel = StyledTextView()
        // All the pieces are joined into one label, and each piece keeps its own font and color.
        lblLabel.setSpannableText(texts)
        row.addView(lblLabel)

        val set = ConstraintSet()
        set.clone(row)
        with(set) {
            connect(lblIcon.id, START, PARENT_ID, START)
            // The icon is 18 by 18 at the row's top-left corner. On tablets it is shifted 2 units
            // down.
            connect(lblIcon.id, TOP, PARENT_ID, TOP, if (IS_TABLET) scale(2) else 0)
            constrainWidth(lblIcon.id, scale(18))
            constrainHeight(lblIcon.id, scale(18))
            // The label fills the space from 10 units after the icon to the row's end, so wrapped
            // lines stay in that column.
            connect(lblLabel.id, START, lblIcon.id, END, scale(10))
            connect(lblLabel.id, END, PARENT_ID, END)
            connect(lblLabel.id, TOP, PARENT_ID, TOP)
            constrainWidth(lblLabel.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        set.applyTo(row)
        return row
    }

    /**
     * The photo URL comes from mentorUserId through toImageUrl. If there is no mentor, the name is
     * empty and the label shows only the heading line. The block wraps its content and is added to
     * the card before init clones the constraints.
     */
    private fun createMentorLayout(): LineContainerLayout {
        val imageUrl = lessonWithMentor.mentorUserId.toString().toImageUrl()
        val mentorName = lessonWithMentor.mentor?.fullName ?: ""
        val mentorLy = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)
        addView(mentorLy)

        val photo = CachedImageView()
        // The cache key is derived from the same URL the image loads from.
        photo.loadImage(imageUrl, CacheManager.cacheKey(imageUrl), ImageCacheType.SIMPLE_IMAGE)
        // On tablets the corner radius is doubled, and clipToOutline below makes the image follow
        // those rounded corners.
        photo.setCornerRadius(if (IS_TABLET) cornerRadius * 2 else cornerRadius)
        photo.clipToOutline = true
        photo.scaleType = ImageView.ScaleType.CENTER_CROP
        mentorLy.addView(photo)

        val nameLabel = StyledTextView()
        // The name is centered under the photo on tablets and aligned to the start beside the
        // photo on phones.
        nameLabel.textAlignment =
            if (IS_TABLET) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START
        // The heading ends with a newline, so the name gets its own line: a 14-size blue heading,
        // then the name at size 18 in dark text.
        nameLabel.setSpannableText(
            listOf(
                TextSpanSubstring(
                    "teacher".localized() + ":\n",
                    FontSpan(FontWeight.REGULAR, 14),
                    Color.parseColor("#7099F6")
                ),
                TextSpanSubstring(
                    mentorName,
                    FontSpan(FontWeight.REGULAR, 18),
                    Color.parseColor("#111111")
                )
            )
        )
        mentorLy.addView(nameLabel)

        val set = ConstraintSet()
        set.clone(mentorLy)
        with(set) {
            if (IS_TABLET) {
                // Photo on top, name centered below it
                connect(photo.id, START, PARENT_ID, START)
                connect(photo.id, END, PARENT_ID, END)
                connect(photo.id, TOP, PARENT_ID, TOP)
                // The tablet photo is square, 140 units on small screens and 180 otherwise. The
                // name below it is limited to the photo's width.
                constrainWidth(photo.id, if (isSmallScreen) scale(140) else scale(180))
                constrainHeight(photo.id, if (isSmallScreen) scale(140) else scale(180))
                connect(nameLabel.id, START, photo.id, START)
                connect(nameLabel.id, END, photo.id, END)
                connect(nameLabel.id, TOP, photo.id, BOTTOM, defaultMargin)
                centerHorizontally(nameLabel.id, ConstraintSet.PARENT_ID)
                constrainWidth(nameLabel.id, ConstraintSet.MATCH_CONSTRAINT)
            } else {
                // Small photo with the name to the right of it
                connect(photo.id, START, PARENT_ID, START)
                // The phone photo is a 52-unit square. The photo and the name are both centered
                // vertically, so the block's height follows whichever is taller.
                constrainWidth(photo.id, scale(52))
                constrainHeight(photo.id, scale(52))
                centerVertically(photo.id, ConstraintSet.PARENT_ID)
                connect(nameLabel.id, START, photo.id, END, defaultMargin)
                connect(nameLabel.id, END, PARENT_ID, END)
                constrainWidth(nameLabel.id, ConstraintSet.MATCH_CONSTRAINT)
                centerVertically(nameLabel.id, ConstraintSet.PARENT_ID)
            }
        }
        set.applyTo(mentorLy)
        return mentorLy
    }

    /**
     * Adds ZoomTutorialFragment through the activity's fragment manager. If there is no activity
     * or no manager, nothing happens. The view argument is there only to match the listener
     * signature.
     */
    private fun openZoomTutorial(view: View) {
        AppContext.activity?.let { activity ->
            activity.supportFragmentManager?.let { fm ->
                fm.addFragment(ZoomTutorialFragment.newInstance(), true)
            }
        }
    }

    private fun copyLessonUrl(view: View) {
        // If there is no mentor or no conversation URL, the handler returns without copying
        // anything and shows no toast.
        val url = lessonWithMentor.mentor?.conversationUrl ?: return
        AppContext.activity?.let { activity ->
            AppContext.copyToClipboard(url)
            Toast.makeText(activity, "copied".localized(), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * This is the listener from createInfoLayout. It exists so the info block is clickable and
     * taps stop at it.
     */
    private fun ignoreClick(view: View) {
        // Consumes clicks on the info block
    }

    private fun openAboutPlatformVideo(view: View) {
        // Shows a new AboutPlatformVideoPopup through the shared popup manager.
        PopupManager_getInstance().showPopup(AboutPlatformVideoPopup())
    }

}
