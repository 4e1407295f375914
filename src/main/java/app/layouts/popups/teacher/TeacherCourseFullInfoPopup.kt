package app.layouts.popups.teacher

import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.EvsaTor.TeacherCoursePreviewInfo
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import constraints.centerInParent
import views.addItemsWithDefaults

/**
 * Shows a teacher course's title, three icon-and-count rows and its description inside a
 * scrollable area. On tablets it is a centered white card with a corner close icon; otherwise it
 * is a screen-type popup with a top bar holding the close button.
 */
class TeacherCourseFullInfoPopup(
    info: TeacherCoursePreviewInfo,
) : BasePopup(
    if (IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.SCREEN,
    info,
) {

    /**
     * The width is passed through AppTypography.scaled, so it follows the same scale as the other
     * sizes in this popup.
     */
    override val popupWidth: Int
        get() = AppTypography.scaled(540)

    override fun createContent(container: LineContainerLayout) {
        // The base class builds its part first, and the views below are then added to the same
        // container.
        super.createContent(container)

        // This casts data back to TeacherCoursePreviewInfo, the type the constructor hands to
        // BasePopup; data of any other type would throw a ClassCastException.
        val info = data as TeacherCoursePreviewInfo

        if (IS_TABLET) {
            // Only the tablet card gets a rounded white background, with twice the standard corner
            // radius.
            container.setCornerRadiusAndColor(AppTypography.cornerRadius * 2, Color.WHITE)
        }

        // Tablets close through a corner button, phones through a top bar
        val topBar = if (IS_TABLET) {
            null
        } else {
            createTopLayout(container)
        }

        val scroll = ScrollContainer().also {
            it.setBackgroundColor(Color.TRANSPARENT)
            container.addView(it)
        }
        // A WRAP_CONTENT height lets this column grow with its text, so the scroll container can
        // scroll once the column is taller than the container.
        val scrollContent = LineContainerLayout(height = WRAP_CONTENT).also {
            scroll.addView(it)
        }

        // The extra info argument selects the private overload below, not the createContent
        // override.
        createContent(scrollContent, info)

        // The icon is added after the scroll, so it comes later in drawing order and sits above
        // the scroll in the top-right corner.
        val closeBtn = if (IS_TABLET) {
            CachedImageView(R.drawable.ic_close_pe).apply {
                setColorFilter(Color.parseColor("#B3B3B3"))
                setOnClickListener { closePopup() }
                container.addView(this)
            }
        } else null

        // clone copies the current children's layout, so this set is built only after the top bar,
        // scroll and close icon have all been added.
        ConstraintSet().apply {
            clone(container)

            // On phones, MATCH_CONSTRAINT makes the scroll fill the space between the bar's bottom
            // and the parent's bottom.
            if (topBar != null) {
                connect(topBar.id, TOP, PARENT_ID, TOP)
                connect(scroll.id, TOP, topBar.id, BOTTOM)
                connect(scroll.id, BOTTOM, PARENT_ID, BOTTOM)
                constrainHeight(scroll.id, MATCH_CONSTRAINT)
            } else {
                // Without a top bar the scroll gets no vertical connections and takes a fixed
                // scaled height of 500.
                constrainHeight(scroll.id, AppTypography.scaled(500))
            }

            if (closeBtn != null) {
                // The close icon is 24 by 24 scaled, inset by columnSpacing from the top and end
                // edges.
                connect(closeBtn.id, END, PARENT_ID, END, AppTypography.columnSpacing)
                connect(closeBtn.id, TOP, PARENT_ID, TOP, AppTypography.columnSpacing)
                constrainWidth(closeBtn.id, AppTypography.scaled(24))
                constrainHeight(closeBtn.id, AppTypography.scaled(24))
            }

            // In both modes the scroll spans the full width of the container.
            connect(scroll.id, START, PARENT_ID, START)
            connect(scroll.id, END, PARENT_ID, END)
            constrainWidth(scroll.id, MATCH_CONSTRAINT)

            applyTo(container)
        }
    }

    private fun createContent(container: LineContainerLayout, info: TeacherCoursePreviewInfo) {
        // Tablets use a 40 scaled side margin and 30 scaled section gaps; phones use columnSpacing
        // and 24 scaled.
        val sideMargin = if (IS_TABLET)
            AppTypography.scaled(40)
        else
            AppTypography.columnSpacing
        val sectionSpacing = AppTypography.scaled(
            if (IS_TABLET) 30 else 24
        )

        val content = LineContainerLayout().also {
            container.addView(it)
        }

        ConstraintSet().apply {
            clone(container)
            // The inner column is inset by sideMargin on each side, and MATCH_CONSTRAINT fills the
            // remaining width.
            connect(content.id, START, PARENT_ID, START, sideMargin)
            connect(content.id, END, PARENT_ID, END, sideMargin)
            constrainWidth(content.id, MATCH_CONSTRAINT)
            applyTo(container)
        }

        val nameView = StyledTextView(info.name_ru, FontWeight.MEDIUM)
        nameView.textSize = if (IS_TABLET) 24f else 20f
        nameView.setTextColor(Color.parseColor("#111111"))
        content.addView(nameView)

        // The block of three stat rows sits between the title and the description text.
        val descriptionBlock = createDescription(info)
        content.addView(descriptionBlock)

        val descView = StyledTextView(info.getDescription())
        descView.textSize = if (IS_TABLET) 16f else 14f
        descView.setTextColor(Color.parseColor("#111111"))
        content.addView(descView)

        // The three views are stacked in list order, with sectionSpacing above the first and below
        // the last and 20 scaled between them.
        listOf<View>(nameView, descriptionBlock, descView).addItemsWithDefaults(
            parent = content,
            topMargin = sectionSpacing,
            bottomMargin = sectionSpacing,
            spacing = AppTypography.scaled(20),
        )
    }

    /**
     * Each row joins a count with the plural word that Strings.pluralize picks for that count. For
     * example, lessonCount 5 and passed 2 give "5 " plus the word chosen for 5, then "(2 " plus
     * the word chosen for 2, followed by ")".
     */
    private fun createDescription(info: TeacherCoursePreviewInfo): LineContainerLayout {
        val block = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)

        // createDescriptionBlock already adds each row to block; this list sets their vertical
        // order and 12 scaled spacing.
        listOf<View>(
            createDescriptionBlock(
                block,
                R.drawable.ic_open_text,
                "${info.lessonCount} ${Strings.pluralize(info.lessonCount, "lessons_plural")} (${info.passed} ${
                    Strings.pluralize(info.passed, "exams_plural")
                })",
            ),
            createDescriptionBlock(
                block,
                R.drawable.ic_menu_perevodilka,
                "${info.total} ${Strings.pluralize(info.total, "exercises_plural")}",
            ),
            createDescriptionBlock(
                block,
                R.drawable.ic_clock,
                "${info.bonus} ${Strings.pluralize(info.bonus, "hours_plural")} ${
                    Strings.localize("exercises")
                }",
            )
        ).addItemsWithDefaults(
            parent = block,
            spacing = AppTypography.scaled(12),
        )

        return block
    }

    /**
     * Returns an icon-plus-text row that has already been added to parent.
     */
    private fun createDescriptionBlock(
        parent: LineContainerLayout,
        icon: Int,
        text: String,
    ): LineContainerLayout {
        val row = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT).also {
            parent.addView(it)
        }

        val iconView = CachedImageView(icon, true).apply {
            // The same tint is applied whichever drawable is passed in.
            setColorFilter(Color.parseColor("#100D3E"))
            row.addView(this)
        }

        val textView = StyledTextView(text)
        textView.textSize = if (IS_TABLET) 16f else 14f
        textView.setTextColor(Color.parseColor("#111111"))
        row.addView(textView)

        // The icon is pinned to the start and the text starts 8 scaled past it. Both are centered
        // vertically, so the wrap-content row takes the height of the taller one.
        ConstraintSet().apply {
            clone(row)

            connect(iconView.id, START, PARENT_ID, START)
            centerVertically(iconView.id, PARENT_ID)

            connect(textView.id, START, iconView.id, END, AppTypography.scaled(8))
            centerVertically(textView.id, PARENT_ID)

            applyTo(row)
        }

        return row
    }

    /**
     * Used only on phones: a 44 scaled bar with a 64 scaled wide tap area at the top-left.
     */
    private fun createTopLayout(parent: LineContainerLayout): LineContainerLayout {
        val barHeight = AppTypography.scaled(44)
        val buttonSize = AppTypography.scaled(64)

        val topBar = LineContainerLayout(height = barHeight).also {
            parent.addView(it)
        }

        val closeButton = LineContainerLayout(
            buttonSize,
            barHeight,
        ).apply {
            // The click listener sits on the whole 64 by 44 tap area, not just the icon, so any
            // tap inside that area closes the popup.
            setOnClickListener { closePopup() }
            topBar.addView(this)
        }

        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true).also {
            closeButton.addView(it)
        }
        // centerInParent positions the icon within the tap area.
        centerInParent(closeButton, closeIcon)

        ConstraintSet().apply {
            clone(topBar)
            connect(closeButton.id, START, PARENT_ID, START)
            connect(closeButton.id, TOP, PARENT_ID, TOP)
            applyTo(topBar)
        }

        return topBar
    }

}
