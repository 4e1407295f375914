/*
 * Describes one styled span between start and end offsets: its touch data plus display flags, all
 * off or null by default.
 */
package app.layouts

data class RangeData(
    val start: Int, val end: Int,
    val touchInfo: SpanTouchInfo?,
    val dotted: Boolean = false,
    val underline: Boolean = false,
    val hidden: Boolean = false,
    val customColor: String? = null,
    val keyboardInput: Boolean = false,
    val pieceDotted: Boolean = false,
    val customLineWidth: Float? = null
)
