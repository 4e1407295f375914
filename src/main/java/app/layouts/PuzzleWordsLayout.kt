/*
 * Shows the words of a puzzle as buttons in a centred, wrapping FlexboxLayout, which uses RTL
 * direction for Arabic. data is either a Subtitle, whose normalized labels carry indexes, or a
 * list of strings without indexes. updateUI builds one FlashButton per item, cases its text by
 * lowercaseMode, gives it a ClickHandler2 holding the item's (index, text) pair, and adds the
 * buttons to flexbox in shuffled order. puzzleViews keeps the original order. setData replaces the
 * data and rebuilds everything, so puzzleViewWidth has to be set before it.
 */
package app.layouts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.evsator.Subtitle
import app.billing.AppActions
import localization.Strings
import app.ui.util.AbstractDecoder
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

class PuzzleWordsLayout(
    private val shuffleEnabled: Boolean = true,
    private val lowercaseMode: Boolean? = true,
    private val context: Context = AppActions.activity!!
) : LineContainerLayout(-1, context, -2) {
    var pendingCount = 0

    @JvmField
    var data: Any? = null
    /**
     * Receives the tapped button and its (index, text) pair; the index is null for plain string
     * lists.
     */
    var puzzleTapCallback: ((FlashButton, Pair<Int?, String>) -> PuzzleTapResult)? = null
    val puzzleViews = arrayListOf<FlashButton>()
    /**
     * The back view of each button, in original order rather than on-screen order.
     */
    val puzzles: List<View> get() = puzzleViews.map { it.back }

    /**
     * Read only when updateUI creates buttons, so a change affects the next rebuild only.
     */
    var puzzleViewWidth = -2

    val flexbox = FlexboxLayout(context).apply {
        id = View.generateViewId()
        // Full width, with height wrapping the rows of buttons.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        layoutDirection = if (Strings.getInstance().language.second == "ar") View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.CENTER
        alignContent = JustifyContent.CENTER
        clipChildren = false
    }

    init {
        clipChildren = false
        addView(flexbox)
        AbstractDecoder.constrainHorizontally(this, flexbox, 0, 12)
        // At construction data is null, so no buttons are created yet.
        updateUI()
    }

    /** Sets [puzzleTapCallback] from a callback that takes the tapped item's index and text. */
    @JvmName("setPuzzleTapCallbackByItem")
    fun setPuzzleTapCallback(callback: (Int?, String) -> PuzzleTapResult) {
        // Adapts the item-based callback by ignoring the button argument.
        puzzleTapCallback = { _, item -> callback(item.first, item.second) }
    }

    @JvmName("assignPuzzleViewWidth")
    fun setPuzzleViewWidth(width: Int) {
        puzzleViewWidth = width
    }

    fun setData(data: Any?) {
        this.data = data
        // updateUI only adds views, so the old buttons must be removed first or they would remain
        // beside the new ones.
        flexbox.removeAllViews()
        updateUI()
    }

    fun updateUI() {
        val items = arrayListOf<Pair<Int?, String>>()
        puzzleViews.clear()

        val data = this.data
        // Any other data type yields no items, and list elements that are not Strings are skipped.
        when (data) {
            is Subtitle -> data.getNormalizedLabels().forEach {
                items.add(Pair(it.index, it.value))
            }

            is List<*> -> data.forEach {
                (it as? String)?.let { s -> items.add(Pair(null, s)) }
            }
        }

        items.forEach {
            // A null lowercaseMode keeps the text exactly as given.
            val cleanLabel = when (lowercaseMode) {
                true -> it.second.lowercase()
                false -> it.second.uppercase()
                else -> it.second
            }
            val view = FlashButton(context, puzzleViewWidth, cleanLabel)
            view.setOnClickListener(ClickHandler2(this, view, it, 1))
            puzzleViews.add(view)
        }
        val puzzles = puzzleViews.toMutableList()
        // One item is never shuffled. Two items are shuffled once and may keep their order. Three
        // or more are reshuffled until at least one position differs: if [a,b,c] comes out as
        // [a,b,c], the loop runs again.
        if (shuffleEnabled) {
            if (puzzles.size > 1) {
                if (puzzles.size == 2) {
                    puzzles.shuffle()
                } else {
                    // Reshuffle until the order differs from the original one
                    var needAgain = true
                    while (needAgain) {
                        puzzles.shuffle()
                        for (i in puzzles.indices) {
                            if (this.puzzleViews[i] != puzzles[i]) {
                                needAgain = false
                                break
                            }
                        }
                    }
                }
            }
        }

        puzzles.forEach { flexbox.addView(it) }
    }
}
