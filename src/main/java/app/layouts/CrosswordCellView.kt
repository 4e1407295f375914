/*
 * A single crossword cell: a box holding an uppercase letter and an optional clue-number label,
 * whose fill, stroke and text colours come from the flags in its UiCellData. refreshAppearance
 * reads the value and the finished and wrong flags and picks one of three state styles. setLetter
 * writes into the same cellData and then layers the selected style on top. The selected,
 * highlighted and inactive styles are public so the parent grid can restyle cells. Taps go to
 * tapCallback, which is assigned after construction.
 */
package app.layouts

import android.graphics.Color
import app.callbacks2.AppTypography
import app.callbacks2.setStrokeBackground
import app.ui.util.AbstractDecoder
import app.evsator.UiCellData

/**
 * setLetter mutates cellData in place, so any other holder of the same UiCellData instance sees
 * the new letter.
 */
class CrosswordCellView(@JvmField val cellData: UiCellData, number: Int?) : LineContainerLayout() {

    private val background = LineContainerLayout()
    private val letterView = StyledTextView()
    /**
     * This stays null when no number is passed, which is why every style method reaches it through
     * a safe call.
     */
    private var numberView: StyledTextView? = null

    // The names ConstraintSetApplier reads: the cell box, the letter and the number label
    val main: LineContainerLayout get() = background
    val bg: StyledTextView get() = letterView
    val number: StyledTextView? get() = numberView

    @JvmField
    var tapCallback: ((CrosswordCellView) -> Unit)? = null

    init {
        // Background
        setBackgroundColor(Color.parseColor("#F3F7FC"))
        addView(background)

        letterView.setTextSize(20f)
        addView(letterView)

        number?.let {
            // The label is the number followed by a period, so 3 shows as "3.".
            numberView = StyledTextView("$it.").apply {
                setTextSize(12f)
                setTextColor(Color.parseColor("#111111"))
                addView(this)
            }
        }

        // Runs after every child is added, so the applier finds numberView already set or still
        // null.
        AbstractDecoder.applyConstraints(this, ConstraintSetApplier(7, this))

        // The listener reads tapCallback when the tap happens, so a callback assigned after
        // construction still works; while it is null, taps do nothing.
        setOnClickListener { tapCallback?.invoke(this) }

        refreshAppearance()
    }

    fun setLetter(letter: String) {
        cellData.value = letter
        refreshAppearance()
        // The selected style overwrites whatever refreshAppearance chose, so a just-typed cell
        // shows as selected even if its data is finished or wrong.
        applySelectedStyle()
    }

    fun refreshAppearance() {
        val text = cellData.value.uppercase()
        letterView.setText(text)

        // finished is tested first, so a cell flagged both finished and wrong shows the finished
        // style.
        when {
            cellData.finished -> applyFinishedStyle()
            cellData.wrong -> applyWrongStyle()
            else -> applyInactiveStyle()
        }
    }

    fun applySelectedStyle() {
        val s = AppTypography.getTextScale()
        // The five styles share a scaled 1-unit stroke and differ only in fill, stroke colour and
        // text colour.
        background.setStrokeBackground(s, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#3E59B9"))
        letterView.setTextColor(Color.parseColor("#111111"))
        numberView?.setTextColor(Color.parseColor("#111111"))
    }

    fun applyHighlightedStyle() {
        val s = AppTypography.getTextScale()
        background.setStrokeBackground(s, Color.parseColor("#D3E3F7"), AppTypography.scaled(1), Color.parseColor("#3E59B9"))
        letterView.setTextColor(Color.parseColor("#111111"))
        numberView?.setTextColor(Color.parseColor("#111111"))
    }

    fun applyInactiveStyle() {
        val s = AppTypography.getTextScale()
        background.setStrokeBackground(s, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        letterView.setTextColor(Color.parseColor("#111111"))
        numberView?.setTextColor(Color.parseColor("#111111"))
    }

    private fun applyFinishedStyle() {
        val s = AppTypography.getTextScale()
        background.setStrokeBackground(s, Color.parseColor("#3CBB5F"), AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        // Only the finished style switches the letter and number to white, against its coloured
        // fill.
        letterView.setTextColor(Color.WHITE)
        numberView?.setTextColor(Color.WHITE)
    }

    private fun applyWrongStyle() {
        val s = AppTypography.getTextScale()
        background.setStrokeBackground(s, Color.WHITE, AppTypography.scaled(1), Color.parseColor("#E34034"))
        letterView.setTextColor(Color.parseColor("#111111"))
        numberView?.setTextColor(Color.parseColor("#111111"))
    }

}
