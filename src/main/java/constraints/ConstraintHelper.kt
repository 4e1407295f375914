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

    @JvmStatic
    fun connectAndGetIdOf(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectSide(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectSides(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectSideAndGetId(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectViewSide(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun getConstraintId(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun getEdgeAnchor(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectToParent(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectedViewId(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectView(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectViewAndGetId(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun getEndAnchor(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun getFirstTeacherLabel(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectView(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectViewTo(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun connectViewId(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    // Gives [id] the scaled width [size] and returns [view]'s id.

    @JvmStatic
    fun constrainWidth(view: View, size: Int, id: Int, set: ConstraintSet): Int {
        set.constrainWidth(id, scaled(size))
        return view.id
    }

    @JvmStatic
    fun constrainWidthDp(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun getRowId(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun apply(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun anchorId(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun createGuideline(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun createBarrierFor(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun createBarrier(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    @JvmStatic
    fun prepareIcon(view: View, size: Int, id: Int, set: ConstraintSet): Int = constrainWidth(view, size, id, set)

    // Gives [id] the scaled height [size] and returns [next]'s id.

    @JvmStatic
    fun constrainHeightDp(size: Int, id: Int, set: ConstraintSet, next: View): Int {
        set.constrainHeight(id, scaled(size))
        return next.id
    }

    @JvmStatic
    fun constrainIdAndGetNextId(size: Int, id: Int, set: ConstraintSet, next: View): Int = constrainHeightDp(size, id, set, next)

    @JvmStatic
    fun createBarrierAt(size: Int, id: Int, set: ConstraintSet, next: View): Int = constrainHeightDp(size, id, set, next)

    @JvmStatic
    fun barrierId(size: Int, id: Int, set: ConstraintSet, next: View): Int = constrainHeightDp(size, id, set, next)

    @JvmStatic
    fun createBarrier(size: Int, id: Int, set: ConstraintSet, next: View): Int = constrainHeightDp(size, id, set, next)

    @JvmStatic
    fun prepareLabel(size: Int, id: Int, set: ConstraintSet, next: View): Int = constrainHeightDp(size, id, set, next)

    // Gives [view] its width and height.

    @JvmStatic
    fun constrainSize(width: Int, height: Int, set: ConstraintSet, view: View) {
        set.constrainWidth(view.id, width)
        set.constrainHeight(view.id, height)
    }

    @JvmStatic
    fun constrainDimensions(width: Int, height: Int, set: ConstraintSet, view: View) = constrainSize(width, height, set, view)

    @JvmStatic
    fun setDimensions(width: Int, height: Int, set: ConstraintSet, view: View) = constrainSize(width, height, set, view)

    @JvmStatic
    fun constrainViewSize(width: Int, height: Int, set: ConstraintSet, view: View) = constrainSize(width, height, set, view)

    @JvmStatic
    fun setSizeConstraints(width: Int, height: Int, builder: ConstraintSet, view: View) = constrainSize(width, height, builder, view)

    // Gives [view] its width and height and returns [next]'s id.

    @JvmStatic
    fun constrainSizeAndGetId(view: View, set: ConstraintSet, width: Int, height: Int, next: View): Int {
        constrainSize(width, height, set, view)
        return next.id
    }

    @JvmStatic
    fun sizeAndNextId(view: View, set: ConstraintSet, width: Int, height: Int, next: View): Int =
        constrainSizeAndGetId(view, set, width, height, next)

    @JvmStatic
    fun constrainToNext(view: View, set: ConstraintSet, width: Int, height: Int, next: View): Int =
        constrainSizeAndGetId(view, set, width, height, next)

    @JvmStatic
    fun createBarrier(view: View, set: ConstraintSet, width: Int, height: Int, next: View): Int =
        constrainSizeAndGetId(view, set, width, height, next)

    // Gives [view] its width and returns [next]'s id.

    @JvmStatic
    fun constrainAndGetNextId(view: View, set: ConstraintSet, width: Int, next: View): Int {
        set.constrainWidth(view.id, width)
        return next.id
    }

    @JvmStatic
    fun createChain(view: View, set: ConstraintSet, width: Int, next: View): Int = constrainAndGetNextId(view, set, width, next)

    @JvmStatic
    fun nextViewId(view: View, set: ConstraintSet, width: Int, next: View): Int = constrainAndGetNextId(view, set, width, next)

    // An image view added to [container].

    @JvmStatic
    fun createImageView(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        CachedImageView(imgResource, isInvisible, context, mask).also { container.addView(it) }

    @JvmStatic
    fun addImageView(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        createImageView(imgResource, isInvisible, context, mask, container)

    @JvmStatic
    fun createImage(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        createImageView(imgResource, isInvisible, context, mask, container)

    @JvmStatic
    fun addImage(imgResource: Int, isInvisible: Boolean, context: Context?, mask: Int, container: ViewGroup): CachedImageView =
        createImageView(imgResource, isInvisible, context, mask, container)

    // A layout added to [parent].

    @JvmStatic
    fun addLineContainer(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        LineContainerLayout(width, height, context, mask).also { parent.addView(it) }

    @JvmStatic
    fun addChildLayout(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        addLineContainer(width, height, context, mask, parent)

    @JvmStatic
    fun addLayout(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        addLineContainer(width, height, context, mask, parent)

    @JvmStatic
    fun createChildContainer(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        addLineContainer(width, height, context, mask, parent)

    @JvmStatic
    fun createLayout(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        addLineContainer(width, height, context, mask, parent)

    // A label with a text size, or with a text alignment; the caller adds it.

    @JvmStatic
    fun createStyledText(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        StyledTextView(text, font, context, mask).apply { textSize = size }

    @JvmStatic
    fun createStyledText(text: String?, font: FontWeight?, context: Context?, mask: Int, alignment: Int): StyledTextView =
        StyledTextView(text, font, context, mask).apply { textAlignment = alignment }

    @JvmStatic
    fun createText(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        createStyledText(text, font, context, mask, size)

    @JvmStatic
    fun createLabel(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        createStyledText(text, font, context, mask, size)

    @JvmStatic
    fun createLabel(text: String?, font: FontWeight?, context: Context?, mask: Int, alignment: Int): StyledTextView =
        createStyledText(text, font, context, mask, alignment)

    @JvmStatic
    fun createLabel(textAlignment: Int): StyledTextView = createStyledText(null, null, null, 7, textAlignment)

    @JvmStatic
    fun createErrorLabel(size: Float): StyledTextView = createStyledText(null, null, null, 7, size)

    @JvmStatic
    fun createTextView(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        createStyledText(text, font, context, mask, size)

    @JvmStatic
    fun createTextView(text: String?, font: FontWeight?, context: Context?, mask: Int, alignment: Int): StyledTextView =
        createStyledText(text, font, context, mask, alignment)

    @JvmStatic
    fun zzo(text: String?, font: FontWeight?, context: Context?, mask: Int, size: Float): StyledTextView =
        createStyledText(text, font, context, mask, size)

    // A label's size and colour ("#RRGGBB"); it is added to [container], and a new set is returned
    // for the caller to clone from the container.

    @JvmStatic
    fun styleText(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet {
        view.textSize = size
        view.setTextColor(Color.parseColor(color))
        container.addView(child)
        return ConstraintSet()
    }

    @JvmStatic
    fun styleTextAndAdd(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

    @JvmStatic
    fun styleAndAttach(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

    @JvmStatic
    fun addText(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

    @JvmStatic
    fun addTextAndCreateSet(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

    @JvmStatic
    fun createTextConstraints(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

    /** Text size in sp, text alignment and a colour given as "#RRGGBB". */
    @JvmStatic
    fun styleText(size: Float, alignment: Int, view: TextView, color: String) {
        view.textSize = size
        view.textAlignment = alignment
        view.setTextColor(Color.parseColor(color))
    }

    @JvmStatic
    fun setTextSizeAndColor(size: Float, alignment: Int, view: TextView, color: String) = styleText(size, alignment, view, color)

    @JvmStatic
    fun styleLabel(size: Float, alignment: Int, view: TextView, color: String) = styleText(size, alignment, view, color)

    @JvmStatic
    fun applyConstraints(layout: ConstraintLayout?, block: (ConstraintSet) -> Any?) = AbstractDecoder.applyConstraints(layout, block)

    // The same steps under the names ViewHelpers' callers use.

    @JvmStatic
    fun anchorTo(side: Int, target: Int, targetSide: Int, set: ConstraintSet, view: View): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun anchorScroll(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun anchorImage(view: View, set: ConstraintSet, side: Int, target: Int, targetSide: Int): Int =
        connectAndGetId(side, target, targetSide, set, view)

    @JvmStatic
    fun constrainAndNextId(view: View, set: ConstraintSet, width: Int, next: View): Int = constrainAndGetNextId(view, set, width, next)

    @JvmStatic
    fun createContainer(width: Int, height: Int, context: Context?, mask: Int, parent: ViewGroup): LineContainerLayout =
        addLineContainer(width, height, context, mask, parent)

    @JvmStatic
    fun addStyledText(view: TextView, size: Float, color: String, container: ViewGroup, child: View): ConstraintSet =
        styleText(view, size, color, container, child)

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
