package app.layouts

import android.text.Spanned
import android.view.ViewGroup
import app.callbacks2.FontWeight
import app.dispatch.LambdaDispatcher2
import app.ui.util.AbstractDecoder

/**
 * Text with gaps to type into: [touchTextView] shows the text, and every place marked for keyboard
 * input gets a field laid over it once the text is laid out. [editTextViews] holds the fields in
 * text order, each with the input place it covers.
 */
class ClozeLayout : LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT) {

    val touchTextView = InteractiveTextView("")

    @JvmField
    val editTextViews = ArrayList<Pair<ValidatedEditText, KeyboardInputSpan>>()

    // Told the fields' texts on every change, and when a field loses focus
    @JvmField
    var editTextListener: CallbackHolder? = null

    @JvmField
    var focusEndListener: CallbackHolder? = null

    init {
        addView(touchTextView)
        AbstractDecoder.applyConstraints(this, ConstraintSetApplier(ConstraintSetApplier.KIND_CLOZE_LAYOUT, this))
        touchTextView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> placeFields() }
    }

    fun setOnChangeEditTextListener(listener: (List<String>) -> Unit) {
        editTextListener = CallbackHolder().also { it.callback = listener }
    }

    fun setOnFocusEndEditTextListener(listener: (List<String>) -> Unit) {
        focusEndListener = CallbackHolder().also { it.callback = listener }
    }

    // Builds the fields for the input places of the current text, or moves them when the text was
    // laid out again
    private fun placeFields() {
        val layout = touchTextView.layout ?: return
        val text = touchTextView.text as? Spanned ?: return
        val inputs = text.getSpans(0, text.length, KeyboardInputSpan::class.java).sortedBy { text.getSpanStart(it) }
        if (inputs != editTextViews.map { it.second }) {
            editTextViews.forEach { removeView(it.first) }
            editTextViews.clear()
            inputs.forEach { input ->
                val field = ValidatedEditText(FontWeight.MEDIUM).apply {
                    textSize = touchTextView.textSize / resources.displayMetrics.scaledDensity
                    setPadding(0, 0, 0, 0)
                    setOnTextChanged(FieldsActionInvoker(this@ClozeLayout, 1)::invoke)
                    setOnFocusEndCallback(LambdaDispatcher2(7, this, this@ClozeLayout)::invoke)
                }
                addView(field)
                editTextViews.add(Pair(field, input))
            }
        }
        editTextViews.forEach { (field, input) ->
            val start = text.getSpanStart(input)
            val end = text.getSpanEnd(input)
            val line = layout.getLineForOffset(start)
            val left = layout.getPrimaryHorizontal(start)
            val right = if (layout.getLineForOffset(end) == line) layout.getPrimaryHorizontal(end) else layout.getLineRight(line)
            val width = (right - left).toInt()
            val height = layout.getLineBottom(line) - layout.getLineTop(line)
            if (field.layoutParams?.width != width || field.layoutParams?.height != height) {
                field.layoutParams = LayoutParams(width, height)
            }
            field.translationX = touchTextView.left + touchTextView.paddingLeft + left
            field.translationY = (touchTextView.top + touchTextView.paddingTop + layout.getLineTop(line)).toFloat()
        }
    }
}
