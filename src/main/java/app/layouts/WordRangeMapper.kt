/*
 * Appends a RangeData for each word callback, dotted for expressions, and can make the last item
 * untouchable.
 */
package app.layouts

import app.billing.Word
import kotlin.jvm.functions.Function4

class WordRangeMapper(
    val excludeLast: Boolean,
    val items: ArrayList<Word>,
    val out: ArrayList<RangeData>
) : Function4<Word, Int, Int, Int, Unit> {
    override fun invoke(value: Word, index: Int, start: Int, end: Int) {
        // With excludeLast and four items, index 3 is untouchable. For empty items, size − 1 is
        // −1, so every index stays touchable.
        val selectable = !excludeLast || index != items.size - 1
        out.add(
            RangeData(
                start = start,
                end = end,
                touchInfo = SpanTouchInfo(value.word, expression = value.expression, baseWord = value.baseForm, touchable = selectable),
                dotted = value.expression
            )
        )
    }
}
