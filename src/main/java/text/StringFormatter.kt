package text

/** Builds strings by joining the string forms of their parts in order, as "$a$b$c" does. */
object StringFormatter {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    @JvmStatic
    fun format(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun join(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun concatValue(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun joinPath(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun buildPath(vararg parts: Any?): String = concat(*parts)

    @JvmStatic
    fun prefixWith(prefix: String, value: Any?): String = concat(prefix, value)

    /** The value between [prefix] and [suffix]. */
    @JvmStatic
    fun surround(value: Any?, prefix: String, suffix: String): String = concat(prefix, value, suffix)

    @JvmStatic
    fun wrapNumber(value: Any?, prefix: String, suffix: String): String = surround(value, prefix, suffix)

    /** A clock field: 7 gives "07", 12 gives "12". */
    @JvmStatic
    fun twoDigits(value: Int): String = if (value in 0..9) "0$value" else value.toString()

    /** The error a failed step passes on, to be thrown. */
    @JvmStatic
    fun toException(error: Any?): Throwable = error as Throwable

    @JvmStatic
    fun builderOf(start: String): StringBuilder = StringBuilder(start)

    /**
     * Ends a chain of views in [set]: [viewId]'s [side] is connected to [last]'s [lastSide], or to
     * the parent's [side] when the chain is empty ([last] null).
     */
    @JvmStatic
    fun connectLast(last: android.view.View?, set: androidx.constraintlayout.widget.ConstraintSet, viewId: Int, side: Int, lastSide: Int) {
        if (last != null) {
            set.connect(viewId, side, last.id, lastSide)
        } else {
            set.connect(viewId, side, androidx.constraintlayout.widget.ConstraintSet.PARENT_ID, side)
        }
    }
}
