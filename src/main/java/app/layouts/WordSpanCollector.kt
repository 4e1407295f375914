/*
 * Appends one RangeData to ranges per callback, reading both the value and the fixed source
 * according to mode. Mode 0 expects a Phrase2 source with a WordLesson value, and mode 1 expects a
 * Phrase2 source with a (Topic, Boolean?) Pair. Every other mode expects a Subtitle source with a
 * NotificationRule value. Wrong shapes throw on the casts, and index is never read.
 */
package app.layouts

import app.evsator.NotificationRule
import app.evsator.Phrase2
import app.evsator.Subtitle
import app.evsator.Topic
import app.billing.WordLesson
import kotlin.jvm.functions.Function4
import kotlin.Pair

class WordSpanCollector(
    val ranges: ArrayList<RangeData>,
    val source: Any?,
    val mode: Int
) : Function4<Any?, Int, Int, Int, Unit> {
    override fun invoke(value: Any?, index: Int, start: Int, end: Int) {
        when (mode) {
            0 -> {
                val phrase = source as Phrase2
                val item = value as WordLesson
                ranges.add(
                    RangeData(
                        start,
                        end,
                        SpanTouchInfo(
                            item.word,
                            expression = item.expression,
                            baseWord = item.baseForm,
                            postId = phrase.lessonId,
                            pieceIndex = phrase.index
                        ),
                        dotted = item.expression
                    )
                )
            }

            1 -> {
                val phrase = source as Phrase2
                val pair = value as Pair<*, *>
                val topic = pair.first as Topic
                // A null second element counts as not completed, while a non-Boolean one throws.
                val isCompleted = pair.second as Boolean? ?: false
                ranges.add(
                    RangeData(
                        start = start,
                        end = end,
                        touchInfo = SpanTouchInfo(topic.title, postId = phrase.lessonId, pieceIndex = phrase.index),
                        underline = isCompleted,
                        hidden = isCompleted
                    )
                )
            }

            else -> {
                val subtitle = source as Subtitle
                val rule = value as NotificationRule
                ranges.add(
                    RangeData(
                        start,
                        end,
                        SpanTouchInfo(rule.schedule, rule.label, rule.active, rule.channel, subtitle.title, subtitle.index),
                        dotted = rule.active
                    )
                )
            }
        }
    }
}
