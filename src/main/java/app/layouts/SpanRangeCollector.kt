/*
 * Appends one RangeData to ranges per callback, with mode choosing how the untyped value is read.
 * Mode 0 reads a KeyboardInputSubstring, modes 1 and 4 read a (String, flag) Pair, mode 2 reads a
 * TeacherWorkBoardData.Element, mode 3 reads a Word, and every other mode reads a (Word, color)
 * Pair. The casts are not checked against the mode, so a value of the wrong shape throws. The
 * index argument is never read.
 */
package app.layouts

import app.evsator.AnswerStatus
import app.fragments.courses.teacher.TeacherWorkBoardData
import app.billing.AppUtils
import app.billing.Word
import app.callbacks2.AppTypography
import kotlin.jvm.functions.Function4
import kotlin.Pair

class SpanRangeCollector(
    val ranges: ArrayList<RangeData>,
    val mode: Int
) : Function4<Any?, Int, Int, Int, Unit> {
    override fun invoke(value: Any?, index: Int, start: Int, end: Int) {
        when (mode) {
            0 -> {
                val item = value as KeyboardInputSubstring
                // The touch value is the substring itself, and keyboardInput copies its input
                // flag.
                ranges.add(RangeData(start, end, SpanTouchInfo(item.substring), keyboardInput = item.input))
            }

            1 -> {
                val pair = value as Pair<*, *>
                val title = pair.first as String
                // A true flag turns on both underline and hidden for the title, and false leaves
                // both off; a non-Boolean second element throws.
                val isMajor = pair.second as Boolean
                ranges.add(
                    RangeData(
                        start = start,
                        end = end,
                        touchInfo = SpanTouchInfo(title),
                        underline = isMajor,
                        hidden = isMajor
                    )
                )
            }

            2 -> {
                val element = value as TeacherWorkBoardData.Element
                // The flags are inverted from element.show, so a hidden element is also
                // underlined, drawn with a line width of AppTypography.scaled(2).
                ranges.add(
                    RangeData(
                        start = start,
                        end = end,
                        touchInfo = SpanTouchInfo(element.word),
                        underline = !element.show,
                        hidden = !element.show,
                        customLineWidth = AppTypography.scaled(2).toFloat()
                    )
                )
            }

            3 -> {
                val word = value as Word
                // The match needs keepLetters' result to be non-empty and made only of ASCII A–Z
                // or a–z. An empty result or one with accented letters fails, which makes the span
                // untouchable and gives it the #B2B2B2 color.
                val containsLetters = AppUtils.keepLetters(word.word).matches(Regex("^[a-zA-Z]+$"))
                // a leading line break is left out of the span
                val startAdjustment = if (word.word.contains(Regex("^\\n"))) 1 else 0
                // For "\nhello" reported at 10..16, the span becomes 11..16. Only one leading line
                // break is skipped, so "\n\nhi" still starts on the second break.
                ranges.add(
                    RangeData(
                        start + startAdjustment,
                        end,
                        SpanTouchInfo(
                            word.word,
                            expression = word.expression,
                            baseWord = word.baseForm,
                            touchable = containsLetters
                        ),
                        dotted = word.expression,
                        customColor = if (containsLetters) "#3E59B9" else "#B2B2B2"
                    )
                )
            }

            4 -> {
                val pair = value as Pair<*, *>
                val title = pair.first as String
                // Any second element other than an AnswerStatus throws, and each of the three
                // statuses maps to its own fixed color.
                val correct = pair.second as AnswerStatus
                ranges.add(
                    RangeData(
                        start,
                        end,
                        SpanTouchInfo(title),
                        customColor = when (correct) {
                            AnswerStatus.CORRECT -> "#3CBB5F"
                            AnswerStatus.NONE -> "#111111"
                            AnswerStatus.INCORRECT -> "#E34034"
                        }
                    )
                )
            }

            else -> {
                // This branch covers every mode outside 0–4, negatives included. It works like
                // mode 3, but the color comes from pair.second, and a null there leaves
                // customColor unset.
                val pair = value as Pair<*, *>
                val item = pair.first as Word
                val containsLetters = AppUtils.keepLetters(item.word).matches(Regex("^[a-zA-Z]+$"))
                // a leading line break is left out of the span
                val startAdjustment = if (item.word.contains(Regex("^\\n"))) 1 else 0
                ranges.add(
                    RangeData(
                        start + startAdjustment,
                        end,
                        SpanTouchInfo(
                            item.word,
                            expression = item.expression,
                            baseWord = item.baseForm,
                            touchable = containsLetters
                        ),
                        dotted = item.expression,
                        customColor = pair.second as String?
                    )
                )
            }
        }
    }
}
