package app.layouts

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.billing.AppActions.activity
import app.callbacks2.FontWeight
import app.callbacks2.getMonoFont
import app.callbacks2.getRubikBold
import app.callbacks2.getRubikMedium
import app.callbacks2.getRubikRegular
import app.ui.util.AbstractDecoder.Companion.buildSpannedText

// Pixels kept free around the glyphs so that no edge of a letter is cut off: at the sides, and a
// hairline above and below. The values are chosen here; nothing else in the tree gives them.
private const val spEdgePadding = 2
private const val spHairlineWith = 1

/**
 * {@link TextView} with custom font {@link FontWeight}.
 *
 * When declaring `StyledTextView`, pass in `FontWeight` and `context` if you have them, otherwise
 * defaults to current App `Activity`.
 *
 * @property string String
 * @property font FontWeight
 * @property context Context
 * @constructor
 */
open class StyledTextView constructor(
    text: String = "",
    font: FontWeight = FontWeight.REGULAR,
    context: Context = activity!!
) : AppCompatTextView(context, null) {

    // The form with a default mask: bit 1 leaves the string, bit 2 the font and bit 4 the context at
    // default
    constructor(string: String?, font: FontWeight?, context: Context?, mask: Int) : this(
        if (mask and 1 != 0 || string == null) "" else string,
        if (mask and 2 != 0 || font == null) FontWeight.REGULAR else font,
        if (mask and 4 != 0 || context == null) activity!! else context
    )

    /**
     * The default context is activity!!, so building without a context throws if no activity is
     * set.
     */
    init {
        id = View.generateViewId()
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        setFont(font)
        setTextColor(Color.BLACK)
        // Shadow colour 0 is fully transparent, so the shadow layer draws nothing visible.
        setShadowLayer(spEdgePadding.toFloat(), 0.0f, 0.0f, 0)
        setPadding(spEdgePadding, spHairlineWith, spEdgePadding, spHairlineWith)
        this.text = text
    }

    /**
     * Sets spannable text.
     * Builds the text from [PETextViewSpannableSubstring] substrings
     * */
    fun setSpannableText(substrings : List<PETextViewSpannableSubstring>)
        { setText(buildSpannedText(substrings), TextView.BufferType.SPANNABLE) }

    /** Sets text already built into spans, as buildSpannedText gives it */
    fun setSpannableText(text: android.text.SpannableString?) = setText(text, TextView.BufferType.SPANNABLE)

    /** `vararg` version of `setSpannableText` */
    fun setSpannableText(vararg substrings : PETextViewSpannableSubstring)
            = setSpannableText(substrings.asList())

    /** The text as spans, set from substrings (an array, a list or one) or from text already built (buildSpannable) */
    var spannableText: Any?
        get() = text
        set(value) {
            when (value) {
                is Array<*> -> setSpannableText(value.filterIsInstance<PETextViewSpannableSubstring>())
                is List<*> -> setSpannableText(value.filterIsInstance<PETextViewSpannableSubstring>())
                is PETextViewSpannableSubstring -> setSpannableText(listOf(value))
                else -> setText(value as CharSequence?, TextView.BufferType.SPANNABLE)
            }
        }

    /** Sets custom font */
    fun setFont(font: FontWeight) {
        // This when covers every FontWeight, so a new weight forces a new branch here.
        typeface = when (font) {
            FontWeight.BOLD -> getRubikBold(context)
            FontWeight.MEDIUM -> getRubikMedium(context)
            FontWeight.REGULAR -> getRubikRegular(context)
            FontWeight.CODE -> getMonoFont(context)
        }
    }

    /** Sets tags in html string (eg. `<span `) */
    fun setHtmlString(htmlString: String) {
        // Compact mode separates block elements with single line breaks instead of blank lines.
        text = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
    }

    /** Overrides setOnClickListener to wrap the given listener */
    override fun setOnClickListener(onClickListener : View.OnClickListener?) {
        // Every listener is wrapped, null included, so super always receives a wrapper and never
        // null.
        super.setOnClickListener(ClickListenerWrapper(this, onClickListener, 1))
    }
}
