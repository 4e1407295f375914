/*
 * Shows a full-screen popup that pairs each learning level with an approximate word count. A top
 * bar holds a close button and a centered title, with two gray column headers below it. Under the
 * headers is one row per Level2 entry other than ANY. createItem lays out each row with the level
 * title at the start, the count at the end, and a dashed divider stretched between them.
 * createContent pins every row's sides to the outer edges of the two headers. It leaves vertical
 * placement to addItemsWithDefaults, anchored on the level header.
 */
package app.layouts.popups.profile

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.DividerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import localization.localize
import app.billing.AppConstants
import content.ContentRepository
import app.evsator.Level2
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import views.addItemsWithDefaults
import constraints.centerInParent

/**
 * Passes no parent view, unlike a popup built with one, and uses SCREEN type.
 */
class VocabularyProfileInfoPopup : BasePopup(BasePopup.PopupType.SCREEN, null) {

    /**
     * Builds a 44-unit bar. A 64-unit-wide tappable area at the start holds the centered close
     * icon and closes the popup when tapped. The title is centered across the whole bar, not the
     * space after the button. The bottom line is added after the constraints are applied.
     */
    private fun createTopLayout(content: LineContainerLayout): LineContainerLayout {
        val buttonWidth = AppTypography.scaled(64)
        val barHeight = AppTypography.scaled(44)
        val layout = LineContainerLayout(height = barHeight)
        content.addView(layout)

        val buttonsContainer = LineContainerLayout(width = buttonWidth, height = barHeight)
        buttonsContainer.setOnClickListener { closePopup() }
        layout.addView(buttonsContainer)

        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true)
        buttonsContainer.addView(closeIcon)
        buttonsContainer.centerInParent(closeIcon)

        val titleView = StyledTextView(text = localize("vocabulary"))
        titleView.setTextSize(17f)
        titleView.setTextColor(Color.parseColor("#111111"))
        layout.addView(titleView)

        val set = ConstraintSet()
        set.clone(layout)

        set.apply {
            connect(buttonsContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(buttonsContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            centerHorizontally(titleView.id, ConstraintSet.PARENT_ID)
            centerVertically(titleView.id, ConstraintSet.PARENT_ID)
        }

        set.applyTo(layout)
        layout.addBottomLine(Color.parseColor("#DEDEDE"))
        return layout
    }


    /**
     * The row's height is WRAP_CONTENT, so it takes the taller of its texts. The title is 20 on
     * tablets and 18 otherwise, and the value is always 20 and medium weight.
     */
    private fun createItem(parent: LineContainerLayout, title: String, value: String): LineContainerLayout {
        val layout = LineContainerLayout(height = ConstraintSet.WRAP_CONTENT)
        parent.addView(layout)

        val titleView = StyledTextView(text = title).apply {
            setTextSize(if (AppConstants.IS_TABLET) 20f else 18f)
            setTextColor(Color.parseColor("#111111"))
            layout.addView(this)
        }

        val valueView = StyledTextView(text = value, font = FontWeight.MEDIUM).apply {
            setTextSize(20f)
            setTextColor(Color.parseColor("#3E59B9"))
            layout.addView(this)
        }

        val divider = DividerView()
        DividerView.applyDashedBackground(divider)
        layout.addView(divider)

        val set = ConstraintSet()
        set.clone(layout)

        set.apply {
            connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            centerVertically(titleView.id, ConstraintSet.PARENT_ID)
            constrainWidth(titleView.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)

            connect(valueView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            centerVertically(valueView.id, ConstraintSet.PARENT_ID)
            constrainWidth(valueView.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(valueView.id, ConstraintSet.WRAP_CONTENT)

            // The divider fills the gap between the title's end and the value's start, with 4
            // scaled units on each side. Its bottom sits 4 units above the title's bottom.
            connect(divider.id, ConstraintSet.START, titleView.id, ConstraintSet.END, AppTypography.scaled(4))
            connect(divider.id, ConstraintSet.END, valueView.id, ConstraintSet.START, AppTypography.scaled(4))
            connect(divider.id, ConstraintSet.BOTTOM, titleView.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))

            // MATCH_CONSTRAINT makes the divider stretch between its two horizontal anchors
            // instead of taking its own width.
            constrainWidth(divider.id, ConstraintSet.MATCH_CONSTRAINT)
        }

        set.applyTo(layout)

        return layout
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        // The returned bar is already attached to container; here it only needs its top
        // constraint.
        val layout = createTopLayout(container)

        val levelView = StyledTextView(text = localize("level")).apply {
            setTextSize(14f)
            setTextColor(Color.parseColor("#878787"))
            container.addView(this)
        }

        val wordsView = StyledTextView(text = localize("words_in_level")).apply {
            setTextSize(14f)
            setTextColor(Color.parseColor("#878787"))
            container.addView(this)
        }

        // Approximate vocabulary size reached at each level
        val items = Level2.entries.filter { it != Level2.ANY }.map { entry ->
            val title = "${ContentRepository.titleOf(entry)} (${ContentRepository.subtitleOf(entry)})"
            // The when has no else, so it must cover every Level2. A new entry won't compile
            // until it gets a count here.
            val count = when (entry) {
                // Each count is kept as text and shown unchanged, so INTERMEDIATE displays "1500".
                Level2.BEGINNER -> "0"
                Level2.ELEMENTARY -> "400"
                Level2.INTERMEDIATE -> "1500"
                Level2.UPPER_INTERMEDIATE -> "4000"
                Level2.ADVANCED -> "8000"
                Level2.ANY -> "∞"
            }
            // Rows are built in Level2 declaration order, minus ANY. Each row's title joins the
            // two repository strings, as "title (subtitle)".
            createItem(container, title, count)
        }

        // The clone happens after every row has been added to container, so the set includes them
        // all. The rows get only horizontal constraints here.
        val set = ConstraintSet()
        set.clone(container)

        set.apply {
            connect(layout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(levelView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.sideMargin)
            // Both headers sit 24 scaled units below the bar, each inset by sideMargin from its
            // own side.
            connect(levelView.id, ConstraintSet.TOP, layout.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            connect(wordsView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.sideMargin)
            connect(wordsView.id, ConstraintSet.TOP, layout.id, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            // With width MATCH_CONSTRAINT, every row spans exactly from the level header's start
            // to the words header's end, sharing the side margins.
            for (item in items) {
                connect(item.id, ConstraintSet.START, levelView.id, ConstraintSet.START)
                connect(item.id, ConstraintSet.END, wordsView.id, ConstraintSet.END)
                constrainWidth(item.id, ConstraintSet.MATCH_CONSTRAINT)
            }
        }

        set.applyTo(container)

        // This call comes after applyTo and passes levelView as the anchor, 20 scaled units as the
        // top margin and 14 as the spacing.
        items.addItemsWithDefaults(container, anchorId = levelView.id, topMargin = AppTypography.scaled(20), spacing = AppTypography.scaled(14))
    }

}
