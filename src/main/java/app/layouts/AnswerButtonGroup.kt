/*
 * Builds a vertical group of answer buttons and switches each button between visual states:
 * default, selected, correct, wrong and inactive. addButton creates a LabelBox, gives it the
 * default look, wires its click or touch handler and records it with the caller's state object in
 * buttonItems. scheduleLayout then chains the buttons from top to bottom in that list order. Each
 * state setter changes colour, elevation and the enabled flag together, so a button's look is
 * whatever the last setter applied to it.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import constraints.applyConstraints
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.removeElevation

class AnswerButtonGroup(
    val multiAnswer: Boolean = true,
    val allowRetry: Boolean = false,
    val showAnswers: Boolean = false,
    context: Context = AppActions.activity!!
) : LineContainerLayout(
    height = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.WRAP_CONTENT,
    context = context
) {
    private val viewContext: Context = context

    /**
     * Each entry pairs a button with the state object passed to addButton, kept in insertion
     * order, which scheduleLayout uses as the top-to-bottom order.
     */
    private val buttonItems = ArrayList<Pair<LabelBox, Any?>>()

    /**
     * Returns the live list itself rather than a copy, so changes made through it change what
     * resetButtons, disableButtons and scheduleLayout see.
     */
    val buttons: MutableList<Pair<LabelBox, Any?>>
        get() = buttonItems

    /**
     * Declared before the init block, so it is already built when init adds it as the group's
     * first child.
     */
    private val progressBar = SpacerView2(0.5f, viewContext)

    /** The half-width guideline that two-column layouts place buttons either side of. */
    val vGuideline: SpacerView2
        get() = progressBar

    /** A group for the teacher screens, where [selectionCount] answers may be chosen. */
    constructor(context: Context, selectionCount: Int) : this(multiAnswer = selectionCount > 1, context = context)

    /**
     * Every state setter does nothing for a null button. The correct, selected and inactive states
     * disable the button so it takes no further taps; only setButtonDefault, and markWrong with
     * retry, enable it again.
     */
    fun setAnswerButtonCorrect(button: LabelBox?) {
        button?.setColor(Color.parseColor("#3CBB5F"))
        button?.setTextColor(Color.WHITE)
        button?.let { removeElevation(it) }
        button?.isEnabled = false
    }

    fun setAnswerButtonInactive(button: LabelBox?) {
        button?.setTextColor(Color.parseColor("#B2B2B2"))
        button?.let { removeElevation(it) }
        button?.isEnabled = false
    }

    /** The form a click callback calls with its argument (the tapped LabelBox, typed Any?). */
    fun setAnswerButtonSelected(button: Any?) = setAnswerButtonSelected(button as? LabelBox)

    fun setAnswerButtonSelected(button: LabelBox?) {
        button?.setColor(Color.parseColor("#7099F6"))
        button?.setTextColor(Color.WHITE)
        button?.let { removeElevation(it) }
        button?.isEnabled = false
    }

    /**
     * Gives the same look that addButton gives a new button, so a reset button matches a freshly
     * added one.
     */
    fun setButtonDefault(button: LabelBox?) {
        button?.setTextColor(Color.parseColor("#3E59B9"))
        button?.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        button?.let { addElevation(it) }
        button?.isEnabled = true
    }

    init {
        addView(progressBar)
    }

    fun addButton(text: String, state: Any?, click: (LabelBox) -> Unit): LabelBox {
        val wv = LabelBox(context = viewContext)
        wv.setTextStyle(text, FontWeight.MEDIUM, 16f)
        wv.setTextColor(Color.parseColor("#3E59B9"))
        wv.setFillAndStroke(Color.WHITE, Color.parseColor("#DEDEDE"))
        addElevation(wv)
        
        // With allowRetry the button gets a touch listener that receives this group and the click
        // callback; otherwise a plain click listener calls click with the button.
        if (allowRetry) {
            wv.setOnTouchListener(AnswerButtonListener(this, wv, click))
        } else {
            wv.setOnClickListener { click(wv) }
        }

        addView(wv)
        // Pinning top and bottom to the parent only sets a starting position. scheduleLayout later
        // replaces each top constraint with a link to the button above, while these bottom links
        // stay.
        applyConstraints(wv) {
            // Sides: 3 = top, 4 = bottom; id 0 is the parent
            connect(wv.id, 3, 0, 3, 0)
            connect(wv.id, 4, 0, 4, 0)
        }

        buttonItems.add(Pair(wv, state))
        return wv
    }

    fun resetButtons() {
        buttonItems.forEach {
            setButtonDefault(it.first as LabelBox)
        }
    }

    /** The test screen's name: every button back to its default, unselected look. */
    fun deselectAll() = resetButtons()

    fun disableButtons() {
        buttonItems.forEach {
            setAnswerButtonInactive(it.first as LabelBox)
        }
    }

    /**
     * Shows the wrong state at once. With allowRetryButton the button is enabled again and posted
     * back to default 1000 ms later, so a wrong tap shows the wrong state for one second before
     * the button returns to its default look. Without it, the button stays disabled in the wrong
     * state.
     */
    fun markWrong(button: LabelBox?, allowRetryButton: Boolean) {
        button?.setColor(Color.parseColor("#E34034"))
        button?.setTextColor(Color.WHITE)
        button?.let { removeElevation(it) }
        button?.isEnabled = false

        if (allowRetryButton) {
             button?.isEnabled = true
             button?.postDelayed({ setButtonDefault(button) }, 1000L)
        }
    }

    /** Lays the buttons out again (Companion.scheduleLayout on this group). */
    fun scheduleLayout() = scheduleLayout(this)

    companion object {
        @JvmStatic
        fun scheduleLayout(view: AnswerButtonGroup) {
            // Example with buttons A, B and C in list order: A's top goes to the parent top, B's
            // top to A's bottom and C's top to B's bottom, each with a gap of spacing.
            val spacing = AppTypography.getColumnSpacing()
            var lastButton: LabelBox? = null

            applyConstraints(view) {
                // Stack the buttons one under another
                for (item in view.buttons) {
                    val button = item.first as LabelBox
                    val previous = lastButton
                    // Only the first button is attached to the parent; an empty list creates no
                    // constraints.
                    if (previous == null) {
                        connect(button.id, 3, 0, 3, spacing)
                    } else {
                        connect(button.id, 3, previous.id, 4, spacing)
                    }
                    lastButton = button
                }
            }
        }

        const val DEFAULT_FLAG = 0
    }
}
