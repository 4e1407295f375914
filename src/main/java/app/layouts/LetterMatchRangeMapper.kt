/*
 * Acts as a four-argument callback: each call appends one RangeData to out for the given value and
 * its start and end offsets. It checks the value's first letter against the stored letter at the
 * same index in lookup.userLetters. It marks indexes that have no stored letter as dotted pieces.
 * The touch info carries the lookup's postId as text and its pieceIndex.
 */
package app.layouts

import app.evsator.VideoPiece
import kotlin.jvm.functions.Function4

class LetterMatchRangeMapper(
    val lookup: VideoPiece,
    val palette: InteractiveTextView,
    val out: ArrayList<RangeData>
) : Function4<String, Int, Int, Int, Unit> {
    override fun invoke(value: String, index: Int, start: Int, end: Int) {
        // With three stored letters, index 3 and above get pieceDotted.
        val editable = index >= lookup.userLetters.size
        val char = value.firstOrNull { it.isLetter() }?.lowercaseChar()
        // This is null when the index is out of range or the stored entry is empty. A value that
        // has a letter then counts as a mismatch, while a value with no letter (char also null)
        // stays uncolored.
        val expected = lookup.userLetters.getOrNull(index)?.let { it.firstOrNull() }?.lowercaseChar()
        out.add(
            RangeData(
                start = start,
                end = end,
                touchInfo = SpanTouchInfo(value, postId = lookup.postId.toString(), pieceIndex = lookup.pieceIndex),
                // the first letter is colored when it differs from the expected letter at this index
                customColor = if (char != expected) palette.wrongColor else null,
                pieceDotted = editable
            )
        )
    }
}
