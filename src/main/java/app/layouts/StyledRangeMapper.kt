/*
 * Acts as a callback that appends one RangeData to out per call and ignores its group argument.
 * The text and flag come from words[index], and a true flag sets both underline and hidden. The
 * touch info carries style.explanation and style.priority.
 */
package app.layouts

import app.evsator.Exercise4
import kotlin.jvm.functions.Function4
import kotlin.Pair

class StyledRangeMapper(
    val words: ArrayList<Pair<String, Boolean>>,
    val flags: ArrayList<Pair<*, Boolean>>,
    val out: ArrayList<RangeData>,
    val style: Exercise4,
    val palette: InteractiveTextView
) : Function4<Pair<*, *>, Int, Int, Int, Unit> {
    override fun invoke(group: Pair<*, *>, index: Int, start: Int, end: Int) {
        val text = words[index].first
        val flag = words[index].second
        // words must have an entry at index or the call throws, but flags may be shorter; a
        // missing flags entry means no correctColor.
        val flagPair = flags.getOrNull(index)
        val editable = if (flagPair != null) flagPair.second else false
        out.add(
            RangeData(
                start = start,
                end = end,
                touchInfo = SpanTouchInfo(text, postId = style.explanation, pieceIndex = style.priority),
                underline = flag,
                hidden = flag,
                customColor = if (editable) palette.correctColor else null
            )
        )
    }
}
