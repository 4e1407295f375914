package app.layouts

import android.content.Context
import android.graphics.Color
import app.billing.AppActions
import constraints.constrainTopAndBottom
import app.callbacks2.FontWeight
import app.callbacks2.cornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground

/**
 * Without a context argument, AppActions.activity must be non-null or construction throws.
 */
class LabelBox(width: Int = -1, height: Int = -1, context: Context = AppActions.activity!!): LineContainerLayout(width, context, height)
{
    private val label: StyledTextView

    /**
     * Gives read-only access to the label; callers cannot swap it.
     */
    val lbl: StyledTextView
        get() = label

    /** The form with a default mask, as LineContainerLayout's: bit 1 leaves width, bit 2 height and bit 4 context at default */
    constructor(width: Int, height: Int, context: Context?, mask: Int) : this(
        if (mask and 1 != 0) -1 else width,
        if (mask and 2 != 0) -1 else height,
        if (mask and 4 != 0 || context == null) AppActions.activity!! else context
    )

    init
    {
        label = StyledTextView(context = context)
        label.setTextColor(Color.WHITE)
        label.textAlignment = TEXT_ALIGNMENT_CENTER
        addView(label)
        constrainTopAndBottom(label)
    }

    /** A full-width box as tall as its text plus [verticalPadding] above and below it (the notifications' toggle-all button). */
    constructor(verticalPadding: Int) : this(-1, -2) {
        label.setPadding(0, verticalPadding, 0, verticalPadding)
    }

    fun setColor(color: Int)
    {
        setCornerRadiusAndColor(cornerRadius(), color)
    }

    fun setText(text: String)
    {
        label.text = text
    }

    /** The label's text in the form callers assign it (`button.text = ...`). */
    var text: String
        get() = label.text.toString()
        @JvmName("assignText") set(value) = setText(value)

    fun setTextColor(color: Int)
    {
        label.setTextColor(color)
    }

    /**
     * The stroke is 1 scaled unit wide, with the same corner radius as setColor.
     */
    fun setFillAndStroke(fillColor: Int, strokeColor: Int)
    {
        setStrokeBackground(cornerRadius(), fillColor, 1.scaled(), strokeColor)
    }

    /** The translate screen's name for [setTextStyle]. */
    fun setLabel(text: String, font: FontWeight, size: Float) = setTextStyle(text, font, size)

    /**
     * Sets text, font and size on the label in one call.
     */
    fun setTextStyle(text: String, font: FontWeight, size: Float)
    {
        label.run {
            this.text = text
            setFont(font)
            textSize = size
        }
    }
}
