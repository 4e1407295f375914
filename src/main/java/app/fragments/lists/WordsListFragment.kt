/*
 * Shows a list of words with a bottom button that opens the add-words popup for the words
 * currently listed. Each constructor picks a background color and optionally seeds words, either
 * from a given list or from a GameState's skippedWords. initUI applies the color, then adds the
 * button and constrains the list above it. It then passes a snapshot of words to setItems, which
 * rebuilds both words and the recycler rows.
 */
package app.fragments.lists

import android.graphics.Color
import app.audio.AudioPlayerManager
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.WordViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.AddWordPopup
import app.callbacks2.AppTypography
import app.evsator.GameState
import localization.Strings

open class WordsListFragment : BaseListFragment {
    override val tabBarVisible = false

    override val title: String = Strings["words_and_expressions"]

    /**
     * Holds the words on display; setItems replaces its contents and the button reads it at tap
     * time, so the popup is built with whatever was last set.
     */
    val words: MutableList<Any> = ArrayList()

    /**
     * Chosen by the constructor and applied to both the root layout and the list in initUI.
     */
    private val backgroundColor: Int

    constructor() : super() {
        backgroundColor= Color.WHITE
    }

    constructor(words: List<Any>) : super() {
        backgroundColor= Color.WHITE
        this.words.addAll(words)
    }

    constructor(danetkaGame: GameState) : super() {
        backgroundColor= Color.parseColor("#F3F7FC")
        // For a GameState only the game's skipped words are listed.
        words.addAll(danetkaGame.skippedWords)
    }

    /**
     * Returning null from an override skips the button and the constraint setup in initUI.
     */
    open fun createBottomActionLayout(): LineContainerLayout? {
        val layout = LabeledButtonView(
            null,
            6,
            Strings["danetka_add_all_words"],
            null
        )

        layout.buttonTapCallback = {
            PopupManager_getInstance().showPopup(AddWordPopup(words))
        }

        this.layout.addView(layout)

        return layout
    }

    override fun fragmentInactive() {
        super.fragmentInactive()

        // Stops any audio still playing once the fragment leaves the screen.
        AudioPlayerManager.stop()
    }

    override fun initUI() {
        super.initUI()

        layout.setBackgroundColor(backgroundColor)

        peRecyclerView.additionalDownloadCallback = {}

        peRecyclerView.setVInset(AppTypography.scaled(8))
        peRecyclerView.setBackgroundColor(backgroundColor)
        peRecyclerView.clipChildren = false

        val layout = createBottomActionLayout()
        if (layout != null) {
            val fragmentLayout = this.layout
            if (fragmentLayout != null) {
                // The list fills the space between the top of the screen and the bottom action layout.
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragmentLayout)
                constraintSet.connect(peRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(peRecyclerView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.TOP)
                constraintSet.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.connect(layout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.applyTo(fragmentLayout)
            }
        }

        // A copy is passed, as setItems clears the words before adding the new ones.
        setItems(words.toList())
    }

    /**
     * Replaces the contents of words rather than appending, so the "add all words" popup always
     * receives the last list set here. Each row is inset by the screen's side margin.
     */
    open fun setItems(list: List<Any>){
        // Clearing first makes the call a replacement, so repeated calls never accumulate words.
        this.words.clear()
        words.addAll(list)

        val items = mutableListOf<PERecyclerViewDataItem>()

        // Each row's additionalHInset is screenWidth minus horizontalInset; with a width of 360
        // and an inset of 16, for example, it is 344.
        words.forEach{word ->
            items.addAll(
                    listOf(
                            PERecyclerViewDataItem(
                                    WordViewItem::class.java.name, word, {},
                                    additionalHInset = AppTypography.screenWidth() - AppTypography.horizontalInset()
                            ))
            )
        }
    // Rows from any previous call are cleared before the new items are set.
    peRecyclerView.clearItems()
    peRecyclerView.setItems(items)
    }
}
