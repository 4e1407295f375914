/*
 * Builds a rounded white text field whose border color signals state: none, neutral, focus,
 * success or error. Each border change rebuilds the background drawable. Listeners wired in init
 * receive this view and handle editor actions, focus changes and text edits. Losing focus also
 * hides the soft keyboard, and manualClose lets callers stop the back key from closing it.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.puzzleenglish.main.R
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.billing.AppActions
import app.ui.util.AbstractDecoder.Companion.buildSpannedText

class ValidatedEditText(
    font: FontWeight = FontWeight.REGULAR,
    context: Context = AppActions.activity!!
) : AppCompatEditText(context, null, R.attr.editTextStyle) {

    /**
     * While true, onKeyPreIme consumes every key except the volume keys.
     */
    @JvmField
    var manualClose = false

    /**
     * The four setters are renamed on the JVM because the explicit setOnX functions below would
     * otherwise have the same JVM signatures.
     */
    @set:JvmName("assignOnFocusStartCallback")
    var onFocusStartCallback: (() -> Unit)? = null
    @set:JvmName("assignOnFocusEndCallback")
    var onFocusEndCallback: (() -> Unit)? = null
    @set:JvmName("assignOnDoneCallback")
    var onDoneCallback: (() -> Unit)? = null
    @set:JvmName("assignOnTextChanged")
    var onTextChanged: (() -> Unit)? = null

    // Setters in the call form the rest of the app uses
    fun setOnFocusStartCallback(callback: (() -> Unit)?) { onFocusStartCallback = callback }
    fun setOnFocusEndCallback(callback: (() -> Unit)?) { onFocusEndCallback = callback }
    fun setOnDoneCallback(callback: (() -> Unit)?) { onDoneCallback = callback }
    fun setOnTextChanged(callback: (() -> Unit)?) { onTextChanged = callback }

    private val neutralColor = Color.parseColor("#DEDEDE")
    private val focusColor = Color.parseColor("#3E59B9")
    private val errorColor = Color.parseColor("#E34034")
    private val successColor = Color.parseColor("#27AE60")

    private val backgroundColor: Int = Color.WHITE
    /**
     * Used as the corner radius of every background this field builds.
     */
    val cornerRadius: Float = AppTypography.getTextScale()
    private val borderWidth: Int = AppTypography.scaled(1)

    init {
        id = View.generateViewId()
        inputType = InputType.TYPE_CLASS_TEXT
        setBackgroundColor(Color.WHITE)
        setOnEditorActionListener(EditorActionListener(this))
        onFocusChangeListener = FocusChangeListener(this)
        addTextChangedListener(TextWatcherAdapter(this, 0))
        // The font and colors are set after the listeners are attached. The border helper then
        // replaces the plain white background set a few lines earlier.
        this.setFont(font)
        setTextColor(Color.BLACK)
        setHintTextColor(Color.GRAY)
        setRoundedCornersWithBorders(Color.TRANSPARENT)
    }

    private fun setRoundedCornersWithBorders(
        borderColor: Int
    ) {
        // A transparent color means no stroke at all, giving a borderless rounded box.
        val drawable = GradientDrawable().apply {
            this.cornerRadius = this@ValidatedEditText.cornerRadius
            setColor(backgroundColor)
            if (borderColor != Color.TRANSPARENT) {
                setStroke(borderWidth, borderColor)
            }
        }
        background = drawable
    }

    override fun clearFocus() {
        super.clearFocus()
        val imm =
            AppActions.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, 0)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // While closing is manual, only the volume keys are passed on.
        if (manualClose) {
            return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
            ) {
                super.onKeyPreIme(keyCode, event)
            } else {
                true
            }
        }
        // A back key release clears focus, which also hides the keyboard, and the key is still
        // passed to super.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            clearFocus()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setFont(font: FontWeight) {
        // The match is on the enum's ordinal, so reordering FontWeight changes which typeface each
        // value gets.
        val typeface = when (font.ordinal) {
            0 -> AppTypography.getRubikBold(AppActions.activity)
            1 -> AppTypography.getRubikMedium(AppActions.activity)
            2 -> AppTypography.getRubikRegular(AppActions.activity)
            3 -> AppTypography.getMonoFont(AppActions.activity)
            else -> throw NoWhenBranchMatchedException()
        }
        this.typeface = typeface
    }

    fun setHint(vararg span: TextSpannableSubstring) {
        // Joins the spans in the order given into a single styled hint.
        hint = buildSpannedText(span.toList())
    }

    fun requestFocusDelayed() {
        // Posts a DeferredAction of kind 1 for this field, to run on the view's message queue
        // after 100 ms.
        postDelayed(DeferredAction(1, this), 100L)
    }

    fun clearBorder() = setRoundedCornersWithBorders(Color.TRANSPARENT)
    fun setFocusBorder() = setRoundedCornersWithBorders(focusColor)
    fun setSuccessBorder() = setRoundedCornersWithBorders(successColor)
    fun setNeutralBorder() = setRoundedCornersWithBorders(neutralColor)
    fun setErrorBorder() = setRoundedCornersWithBorders(errorColor)
    /** The translate screen's names for the focus and neutral borders the other screens set. */
    fun applyFocusedStyle() = setFocusBorder()
    fun applyUnfocusedStyle() = setNeutralBorder()
    /** The names DictionaryListFragment's search box uses for the same two looks. */
    fun applyFocusState() = setFocusBorder()
    fun clearFocusState() = setNeutralBorder()
    fun setFocusedBorder() = setFocusBorder()

    /** Marks the field as wrong (the error border). */
    fun showError() = setErrorBorder()

    /** Moves the input focus to this field. */
    fun focusField() {
        // Only requests focus; showKeyboard opens the soft keyboard separately.
        requestFocus()
    }

    /** Opens the soft keyboard for this field. */
    fun showKeyboard() {
        val imm = AppActions.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(this, 0)
    }

    /** Closes the soft keyboard, as clearFocus does. */
    fun hideKeyboard() {
        val imm = AppActions.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, 0)
    }

}
