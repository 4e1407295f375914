package constraints

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.FontWeight
import app.callbacks2.scaled
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.ui.util.AbstractDecoder

/**
 * Steps that screens repeat while they build a layout: connect a view and go on with its id, give a
 * view its size, make a view and add it to its container, give a label its look. Sizes given as a
 * plain number are scaled like every other size.
 */
object ConstraintHelper {

    // Connects [view]'s [side] to [targetSide] of [target] and returns the view's id.

    @JvmStatic
    fun connectAndGetId(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int {
        set.connect(view.id, side, target, targetSide)
        return view.id
    }

    @JvmStatic
    fun connectAndGetId(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    // Gives [id] the scaled width [size] and returns [view]'s id.

    @JvmStatic
    fun constrainWidth(view: View, size: Int, id: Int, set: ConstraintSet): Int {
        set.constrainWidth(id, scaled(size))
        return view.id
    }

    // Gives [id] the scaled height [size] and returns [next]'s id.

    @JvmStatic
    fun constrainHeightDp(size: Int, id: Int, set: ConstraintSet, next: View): Int {
        set.constrainHeight(id, scaled(size))
        return next.id
    }

    // Gives [view] its width and height.

    @JvmStatic
    fun constrainSize(width: Int, height: Int, set: ConstraintSet, view: View) {
        set.constrainWidth(view.id, width)
        set.constrainHeight(view.id, height)
    }

    // Gives [view] its width and height and returns [next]'s id.

    @JvmStatic
    fun constrainSizeAndGetId(view: View, set: ConstraintSet, width: Int, height: Int, next: View): Int {
        constrainSize(width, height, set, view)
        return next.id
    }

    // Gives [view] its width and returns [next]'s id.

    @JvmStatic
    fun constrainAndGetNextId(view: View, set: ConstraintSet, width: Int, next: View): Int {
        set.constrainWidth(view.id, width)
        return next.id
    }

    // An image view added to [container].

    @JvmStatic
    fun createImageView(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        CachedImageView(imgResource, isInvisible, context, mask).also { container.addView(it) }

    // A layout added to [parent].

    @JvmStatic
    fun addLineContainer(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        LineContainerLayout(width, height, context, mask).also { parent.addView(it) }

    // A label with a text size, or with a text alignment; the caller adds it.

    @JvmStatic
    fun createStyledText(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        StyledTextView(text, font, context, mask).apply { textSize = size }

    @JvmStatic
    fun createStyledText(text: String?, font: FontWeight?, context: Context?, mask: Int, alignment: Int): StyledTextView =
        StyledTextView(text, font, context, mask).apply { textAlignment = alignment }

    @JvmStatic
    fun createLabel(textAlignment: Int): StyledTextView = createStyledText(null, null, null, 7, textAlignment)

    @JvmStatic
    fun createErrorLabel(size: Float): StyledTextView = createStyledText(null, null, null, 7, size)

    // A label's size and colour ("#RRGGBB"); it is added to [container], and a new set is returned
    // for the caller to clone from the container.

    @JvmStatic
    fun styleText(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet {
        view.textSize = size
        view.setTextColor(Color.parseColor(color))
        container.addView(child)
        return ConstraintSet()
    }

    /** Text size in sp, text alignment and a colour given as "#RRGGBB". */
    @JvmStatic
    fun styleText(size: Float, alignment: Int, view: TextView, color: String) {
        view.textSize = size
        view.textAlignment = alignment
        view.setTextColor(Color.parseColor(color))
    }

    @JvmStatic
    fun applyConstraints(layout: ConstraintLayout?, block: (ConstraintSet) -> Any?) = AbstractDecoder.applyConstraints(layout, block)

    /** A label with [label] as its text and a text size in sp; the caller adds it. */
    @JvmStatic
    fun createTextView(label: String = "", textSizeDp: Float): StyledTextView =
        StyledTextView(label).apply { textSize = textSizeDp }

    /**
     * A copy of [label] with its text, look, size and place, added to [parent] over the label (the
     * hints highlight the copy). The numbers and the flag are the caller's defaults (mask 126).
     */
    @JvmStatic
    fun addTextView(label: TextView, parent: ViewGroup, left: Int, top: Int, width: Int, wrap: Boolean, mask: Int): StyledTextView =
        StyledTextView(label.text.toString()).apply {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, label.textSize)
            setTextColor(label.textColors)
            typeface = label.typeface
            gravity = label.gravity
            setPadding(label.paddingLeft, label.paddingTop, label.paddingRight, label.paddingBottom)
            layoutParams = ViewGroup.LayoutParams(label.width, label.height)
            x = label.x
            y = label.y
            parent.addView(this)
        }
}
