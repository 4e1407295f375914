/*
 * Shows a filled action button with an optional text label beneath it, and forwards taps on each
 * to a replaceable callback. The init block builds the button and pins it on all four sides.
 * showLabel and removeLabel then move the button's bottom edge between the parent and the label,
 * so exactly one of them closes the layout at the bottom. The callbacks are read at tap time, so
 * they can be set after construction.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import constraints.applyConstraints
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight

class LabeledButtonView(
    buttonText: String,
    initialLabelText: String? = null,
    context: Context = AppActions.activity!!
) : LineContainerLayout(
    height = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.WRAP_CONTENT,
    context = context
) {
    /**
     * Assigned in init, so it is always set once construction finishes; the text and colour
     * delegates below rely on that.
     */
    lateinit var button: LabelBox
        private set

    // The form with a default mask: bit 2 leaves the label text and bit 4 the context at default
    constructor(context: Context?, mask: Int, buttonText: String, initialLabelText: String?) : this(
        buttonText,
        if (mask and 2 != 0) null else initialLabelText,
        if (mask and 4 != 0 || context == null) AppActions.activity!! else context
    )

    /** The form the profile screen builds, then sets the button's text and colours. */
    constructor() : this("")

    fun setText(text: String) = button.setText(text)
    fun setTextColor(color: Int) = button.setTextColor(color)
    fun setColor(color: Int) = button.setColor(color)

    /**
     * The explicit JvmName stops the property setter from clashing on the JVM with
     * setButtonTapCallback, which has the same name and signature.
     */
    @set:JvmName("assignButtonTapCallback")
    var buttonTapCallback: (() -> Unit)? = null
    fun setButtonTapCallback(value: (() -> Unit)?) { buttonTapCallback = value }
    @set:JvmName("assignLabelTapCallback")
    var labelTapCallback: (() -> Unit)? = null
    fun setLabelTapCallback(value: (() -> Unit)?) { labelTapCallback = value }

    var label: StyledTextView? = null
        private set
    private var labelText: String? = null
    /**
     * These properties are declared above init so they are initialized when init runs. Moved below
     * it, viewContext would still be null when the button is created.
     */
    private val viewContext: Context = context

    init {
        labelText = initialLabelText

        elevation = 15f
        button = LabelBox(context = viewContext)
        button.setTextStyle(buttonText, FontWeight.REGULAR, 20f)
        button.setTextColor(Color.WHITE)
        button.setColor(Color.parseColor("#3CBB5F"))
        button.setOnClickListener {
            buttonTapCallback?.invoke()
        }
        addView(button)
        applyConstraints(this) {
            val margin = AppTypography.dpToPx(12)
            // Sides: 3 = top, 4 = bottom, 6 = start, 7 = end; id 0 is the parent
            connect(button.id, 3, 0, 3, margin)
            connect(button.id, 6, 0, 6, margin)
            connect(button.id, 7, 0, 7, margin)
            connect(button.id, 4, 0, 4, margin)
        }
        // A label view is built only for a non-null initial text; otherwise the button alone fills
        // the view.
        labelText?.let { showLabel(it) }
    }

    fun showLabel(value: String) {
        // Removing first keeps at most one label child. removeLabel also reattaches the button's
        // bottom edge, which the block below clears again.
        removeLabel()
        labelText = value
        val l = StyledTextView(value, context = viewContext)
        l.setTextSize(16f)
        l.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        l.setTextColor(Color.parseColor("#3E59B9"))
        l.setOnClickListener {
            labelTapCallback?.invoke()
        }
        label = l
        addView(l)
        applyConstraints(this) {
            // label is a var, so it is read into a local to get a non-null value inside the block.
            val current = label ?: return@applyConstraints Unit
            val margin = AppTypography.dpToPx(12)
            // The label sits below the button and takes over the bottom edge
            clear(button.id, 4)
            connect(current.id, 3, button.id, 4, margin)
            connect(current.id, 6, 0, 6, margin)
            connect(current.id, 7, 0, 7, margin)
            connect(current.id, 4, 0, 4, margin)
        }
    }

    /**
     * With no label present, this only re-applies the button's bottom constraint, leaving the
     * layout as init built it.
     */
    fun removeLabel() {
        labelText = null
        label?.let { removeView(it) }
        label = null

        // Re-attach the button's bottom edge (side 4) to the parent
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        // Clearing first drops the button-to-label link that showLabel made. The bottom then
        // reconnects to the parent with the same 12 dp margin that init uses.
        constraintSet.clear(button.id, 4)
        constraintSet.connect(button.id, 4, 0, 4, AppTypography.dpToPx(12))
        constraintSet.applyTo(this)
    }
}
