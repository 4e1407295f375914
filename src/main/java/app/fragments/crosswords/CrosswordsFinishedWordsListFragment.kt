/*
 * Extends the shared words list with an empty state. When the list has no rows, it adds an
 * illustration, a title and a description to the fragment layout and positions them with a
 * ConstraintSet. The finishedList flag picks which image and text pair is used. An empty finished
 * tab therefore says that no words are solved, and an empty unfinished tab says that every word is
 * done.
 */
package app.fragments.crosswords

import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import app.fragments.PEFragmentLayout
import app.fragments.lists.WordsListFragment
import app.layouts.CachedImageView
import app.layouts.StyledTextView

import app.callbacks2.AppTypography
import app.callbacks2.FontWeight

import com.puzzleenglish.main.R

import app.evsator.ItemDetails

import localization.Strings

class CrosswordsFinishedWordsListFragment(
    private val finishedList: Boolean,
    words: List<ItemDetails>
) : WordsListFragment(words) {

    override fun initUI() {
        super.initUI()

        // The item count is read after super.initUI has run. When at least one row exists, nothing
        // is added and the layout stays as the parent left it.
        if (peRecyclerView.itemsCount == 0) {

            val image = CachedImageView(
                if (finishedList) R.drawable.img_duel_no_games else R.drawable.img_crossword_all_words_finished,
                true
            )
            layout.addView(image)

            val title = StyledTextView(
                Strings.getString(if (finishedList) "crossword_all_words_unfinished_title" else "crossword_all_words_finished_title"),
                FontWeight.MEDIUM
            )
            title.textAlignment = View.TEXT_ALIGNMENT_CENTER
            title.textSize = 20f
            title.setTextColor(Color.parseColor("#111111"))
            layout.addView(title)

            val description = StyledTextView(
                Strings.getString(if (finishedList) "crossword_all_words_unfinished_subtitle" else "crossword_all_words_finished_subtitle")
            )
            description.textAlignment = View.TEXT_ALIGNMENT_CENTER
            description.textSize = 16f
            description.setTextColor(Color.parseColor("#878787"))
            layout.addView(description)

            // The three views must be added before clone, so that the copied constraint set
            // already contains them. applyTo then replaces the layout's constraints with the
            // edited set.
            val fragmentLayout: PEFragmentLayout? = layout
            if (fragmentLayout != null) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragmentLayout)
                with(constraintSet) {
                    // The title is the anchor: it is centered vertically with horizontal insets on
                    // both sides. The image sits 48dp above it and centered, and the description
                    // sits 20dp below it, sharing its start and end edges.
                    connect(image.id, ConstraintSet.BOTTOM, title.id, ConstraintSet.TOP, AppTypography.toPx(48))
                    centerHorizontally(image.id, ConstraintSet.PARENT_ID)

                    connect(title.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.horizontalInset())
                    connect(title.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.horizontalInset())
                    centerVertically(title.id, ConstraintSet.PARENT_ID)
                    constrainWidth(title.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)

                    connect(description.id, ConstraintSet.START, title.id, ConstraintSet.START)
                    connect(description.id, ConstraintSet.END, title.id, ConstraintSet.END)
                    connect(description.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, AppTypography.toPx(20))
                    constrainWidth(description.id, ConstraintSet.MATCH_CONSTRAINT)
                    constrainHeight(description.id, ConstraintSet.WRAP_CONTENT)
                }
                constraintSet.applyTo(fragmentLayout)
            }
        }
    }
}
