/*
 * Shows one found word as a tappable card in the recycler list. The init block sizes the parent
 * and the card and gives the card rounded corners. initUI reads the item's WordLessonItem, adds a
 * text view with the word in lowercase and places it through a cloned ConstraintSet. A tap goes
 * through the companion, which builds a dictionary request from the word's name and label and
 * hands a WordMaxiPopup to the shared popup manager.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordMaxiPopup
import app.billing.AppConstants
import app.evsator.DictionaryFullWordRequestData
import app.evsator.WordLessonItem
import app.quiz.ConfigConstants
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor

@Keep
class WordsmanFoundedWordViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    private val tablet = AppConstants.IS_TABLET

    init {
        // The parent wraps its content both ways, while the card itself fills the parent's width
        // at a height taken from ConfigConstants.configValue.
        parent.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ConfigConstants.configValue
        )
        // The corner radius is 6dp on tablets and 4dp on phones, with a fixed background color.
        setCornerRadiusAndColor(
            this,
            if (tablet) 6.dp else 4.dp,
            Color.parseColor("#F3F7FC")
        )
    }

    override fun initUI() {
        super.initUI()

        // data must be a WordLessonItem; any other type throws ClassCastException here.
        val word = data as WordLessonItem
        val screenPadding = if (tablet) 16.dp else 8.dp

        // Kotlin's lowercase() uses the invariant locale, so the shown text does not change with
        // the device language.
        val wordText = word.name.lowercase()
        val wordView = StyledTextView(wordText).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
        }

        // The view has to be added before the clone below so that the ConstraintSet knows about
        // it.
        addView(wordView)

        val constraintSet = ConstraintSet().apply { clone(this@WordsmanFoundedWordViewItem) }

        applyWordConstraints(wordView, screenPadding, constraintSet)

        // Nothing changes on screen until applyTo runs; edits made to the set before this point
        // have no effect by themselves.
        constraintSet.applyTo(this)

        setOnClickListener { view -> onWordClick(this, view) }
    }

    private fun applyWordConstraints(
        view: StyledTextView,
        screenPadding: Int,
        constraintSet: ConstraintSet
    ) {
        // The start and end sides are tied to the parent with screenPadding as the margin, which
        // is 16dp on tablets and 8dp on phones.
        constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, screenPadding)
        constraintSet.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, screenPadding)
        constraintSet.centerHorizontally(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.centerVertically(view.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    companion object {
        fun onWordClick(viewItem: WordsmanFoundedWordViewItem, view: View) {
            showWordPopup(viewItem, view)
        }

        /**
         * The item is passed in explicitly, so the popup is built from that card's current data at
         * the moment of the tap.
         */
        private fun showWordPopup(viewItem: WordsmanFoundedWordViewItem, view: View) {
            val wordItem = viewItem.data as WordLessonItem
            // Only the word's name and its label are sent; the four middle fields are left null.
            val requestData = DictionaryFullWordRequestData(
                wordItem.name,
                null,
                null,
                null,
                null,
                wordItem.label
            )
            val wordPopup = WordMaxiPopup(requestData)
            PopupManager_getInstance().showPopup(wordPopup)
        }
    }
}
