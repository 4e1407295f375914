package styling

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet

/** Small steps that screens repeat: a label's look, a one-pair query, a view's size in a set. */
object TextStyler {
    /** Text size in sp, text alignment and a colour given as "#RRGGBB". */
    @JvmStatic
    fun applyStyle(size: Float, alignment: Int, view: TextView, color: String) {
        view.textSize = size
        view.textAlignment = alignment
        view.setTextColor(Color.parseColor(color))
    }

    @JvmStatic
    fun styleText(size: Float, alignment: Int, view: TextView, color: String) = applyStyle(size, alignment, view, color)

    @JvmStatic
    fun style(size: Float, alignment: Int, view: TextView, color: String) = applyStyle(size, alignment, view, color)

    @JvmStatic
    fun setLineTextStyle(size: Float, alignment: Int, view: TextView, color: String) = applyStyle(size, alignment, view, color)

    @JvmStatic
    fun createStyledText(size: Float, alignment: Int, view: TextView, color: String) = applyStyle(size, alignment, view, color)

    /** One query parameter, in the list form that requests take. */
    @JvmStatic
    fun paramList(key: String, value: String): List<Pair<String, String>> = listOf(key to value)

    @JvmStatic
    fun queryParam(key: String, value: String): List<Pair<String, String>> = paramList(key, value)

    @JvmStatic
    fun queryOf(key: String, value: String): List<Pair<String, String>> = paramList(key, value)

    @JvmStatic
    fun queryList(key: String, value: String): List<Pair<String, String>> = paramList(key, value)

    /** Width for [id] and height for [view] in [set]; [id] is the view's id the caller just connected. */
    @JvmStatic
    fun applySize(id: Int, width: Int, height: Int, set: ConstraintSet, view: View) {
        set.constrainWidth(id, width)
        set.constrainHeight(view.id, height)
    }

    @JvmStatic
    fun constrainSize(id: Int, width: Int, height: Int, set: ConstraintSet, view: View) = applySize(id, width, height, set, view)

    @JvmStatic
    fun constrainSizeById(id: Int, width: Int, height: Int, set: ConstraintSet, view: View) = applySize(id, width, height, set, view)

    @JvmStatic
    fun paintGlowBorder(id: Int, width: Int, height: Int, set: ConstraintSet, view: View) = applySize(id, width, height, set, view)

    @JvmStatic
    fun constrainLabelSize(id: Int, width: Int, height: Int, set: ConstraintSet, view: View) = applySize(id, width, height, set, view)

    /** A data-class hash step: (hash + value's hash) * multiplier. */
    @JvmStatic
    fun combineHash(hash: Int, multiplier: Int, value: String?): Int = (hash + (value?.hashCode() ?: 0)) * multiplier

    /** (end - start) * fraction + offset; callers pass start again as offset. */
    @JvmStatic
    fun lerp(end: Float, start: Float, fraction: Float, offset: Float): Float = (end - start) * fraction + offset

    @JvmStatic
    fun appendClosing(builder: StringBuilder, value: Int, closing: Char): StringBuilder = builder.append(value).append(closing)
}

/** Text size in sp and a colour given as "#RRGGBB" (TextStyler.applyStyle without the alignment). */
fun TextView.styleText(size: Float, color: String) {
    textSize = size
    setTextColor(Color.parseColor(color))
}
