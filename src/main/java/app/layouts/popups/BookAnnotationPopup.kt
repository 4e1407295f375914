/*
 * Builds a bottom popup that lists a book's markers as chapter rows, each with a title and a
 * length in minutes. createContent casts the popup data to Book and stores it, sizes the main
 * layout by percent height, then calls createBaseLayout. createBaseLayout adds a rounded white
 * container holding a title and a scrolling column, and passes that column to
 * createChaptersLayout. The rows read markers from currentBook, so it must be set first. Tapping a
 * row passes that marker's rating to the mini player's applyPlaybackSpeed and closes the popup.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Book
import app.billing.AppConstants
import app.callbacks2.cornerRadius
import app.callbacks2.dp
import app.callbacks2.FontWeight
import app.callbacks2.defaultMargin
import app.callbacks2.setTopCornerRadii as roundTopCorners
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import player.PlayerHolder
import localization.Strings

class BookAnnotationPopup(book: Book): BasePopup(BasePopup.PopupType.BOTTOM, book) {
    /**
     * Assigned in createContent before any layout is built; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentBook: Book

    private fun createBaseLayout(mainLayout: LineContainerLayout) {
        val contentContainer = LineContainerLayout().apply {
            roundTopCorners(cornerRadius * 2, color = Color.WHITE)
            elevation = 15f
        }
        mainLayout.addView(contentContainer)
        ConstraintSet().apply {
            clone(mainLayout)
            // Width 0 lets the percent width apply: 75% of the width, centred, on tablets, and the
            // full width on phones.
            constrainWidth(contentContainer.id, 0)
            constrainPercentWidth(contentContainer.id, if (AppConstants.IS_TABLET) 0.75f else 1.0f)
            centerHorizontally(contentContainer.id, 0)
        }.applyTo(mainLayout)

        val titleView = StyledTextView(Strings.get("contents"), FontWeight.MEDIUM).apply {
            textSize = 18f
            setTextColor(Color.parseColor("#111111"))
        }
        contentContainer.addView(titleView)

        val scrollContainer = ScrollContainer().also {
            contentContainer.addView(it)
        }
        val chaptersContainer = LineContainerLayout(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollContainer.addView(chaptersContainer)
        ConstraintSet().apply {
            clone(contentContainer)
            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 24.dp)
            centerHorizontally(titleView.id, 0)
            connect(scrollContainer.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, defaultMargin)
            connect(scrollContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // Height 0 between the title's bottom and the parent's bottom makes the scroll area
            // fill the space left, so a long list scrolls instead of growing the popup.
            constrainHeight(scrollContainer.id, 0)
        }.applyTo(contentContainer)

        createChaptersLayout(chaptersContainer)
    }

    private fun createChaptersLayout(chaptersContainer: LineContainerLayout) {
        val chapterIds = mutableListOf<Int>()

        val markers = currentBook.markers
        // Integer division turns milliseconds into whole seconds, so 95,500 ms becomes 95. With no
        // mini player the position is 0.
        val currentPosition = (PlayerHolder.miniPlayer?.positionMs ?: 0L) / 1000L
        val currentMarker = currentBook.findMarkerAt(currentPosition.toFloat())
        markers?.forEachIndexed { i, marker ->
            val card = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addTopLine(Color.parseColor("#DEDEDE"))
                // Matching is by title, so every marker that shares the current marker's title is
                // highlighted.
                if (currentMarker?.title == marker.title)
                    setBackgroundColor(Color.parseColor("#F3F7FC"))
                // Each card draws only its top line, so only the last card adds a bottom line and
                // no divider is doubled.
                if (i == markers.lastIndex) {
                    addBottomLine(Color.parseColor("#DEDEDE"))
                }
                setOnClickListener {
                    PlayerHolder.miniPlayer?.applyPlaybackSpeed(marker.rating)
                    closePopup()
                }
            }
            chaptersContainer.addView(card)
            chapterIds.add(card.id)

            val name = StyledTextView(marker.title, FontWeight.MEDIUM).apply {
                textSize = 16f
                setTextColor(Color.parseColor("#111111"))
            }
            card.addView(name)

            // Chapter length in minutes, up to the next chapter or the book's end
            val duration = (((currentBook.nextMarker(marker)?.rating ?: currentBook.pageCount.toFloat()) - marker.rating) / 60f)
            // The last marker measures up to pageCount. For example, ratings 120 and 419 give 299
            // / 60 = 4.98, and toInt truncates that to 4.
            val timeText = StyledTextView(duration.toInt().toString() + " " + Strings.get("personal_plan_minute_short")).apply {
                textSize = 14f
                setTextColor(Color.parseColor("#111111"))
            }
            card.addView(timeText)
            ConstraintSet().apply {
                clone(card)
                connect(name.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 24.dp)
                connect(name.id, ConstraintSet.END, timeText.id, ConstraintSet.START, defaultMargin)
                connect(name.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, defaultMargin)
                connect(name.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, defaultMargin)

                // Width 0 between the start edge and the time text makes long titles wrap instead
                // of running under the minutes.
                constrainWidth(name.id, 0)
                // -2 is ConstraintSet.WRAP_CONTENT, so the card's height follows the title.
                constrainHeight(name.id, -2)
                connect(timeText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24.dp)
                connect(timeText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 18.dp)
            }.applyTo(card)
        }

        // With no markers, whether the list is null or empty, there are no ids to chain, so the
        // container is left empty.
        if (chapterIds.isEmpty() || chaptersContainer == null)
            return
        ConstraintSet().apply {
            clone(chaptersContainer)
            createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, 4, chapterIds.toIntArray(), null, 0)
            // A bias of 0 keeps the rows packed toward the top of the column.
            chapterIds.forEach { chapterId ->
                setVerticalBias(chapterId, 0f)
            }
            // This margin leaves space under the last row at the end of the scroll.
            setMargin(chapterIds.last(), ConstraintSet.BOTTOM, 24.dp)
        }.applyTo(chaptersContainer)
    }

    override fun createContent(mainLayout: LineContainerLayout) {
        super.createContent(mainLayout)
        // Throws ClassCastException if the popup was given data that is not a Book.
        currentBook = data as Book

        // Transparent so that only the rounded white container shows.
        mainLayout.setBackgroundColor(Color.TRANSPARENT)

        // The constraints are cloned from the popup itself, which holds mainLayout: 70% of its
        // height on tablets and 85% on phones.
        ConstraintSet().apply {
            clone(this@BookAnnotationPopup)
            constrainHeight(mainLayout.id, 0)
            constrainPercentHeight(mainLayout.id, if (AppConstants.IS_TABLET) 0.7f else 0.85f)
        }.applyTo(this)

        // Must follow the currentBook assignment, because the chapter rows read it.
        createBaseLayout(mainLayout)
    }
}
