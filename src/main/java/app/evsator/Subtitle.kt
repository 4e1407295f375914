/*
 * Holds one subtitle line and turns its text into tokens for the puzzle screens. splitIntoPhrases
 * parses the text with TemplateParser and folds each letterless token into the token after it as a
 * phrase. It wraps each result in a NotificationRule paired with a phrase flag. getWords and
 * getLabels both build on that list, and getNormalizedLabels builds on getLabels. The segment
 * getter stamps the subtitle's title and index onto each item before returning the list.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.TemplateParser
import app.billing.Word
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = SubtitleSerializer::class)
class Subtitle {

    @JvmField var position: Int = 0

    var startTime: Float = 0f

    var endTime: Float = 0f

    @JvmField
    var text: String = ""

    @JvmField
    var translation: String = ""

    @JvmField
    var index: Int = 0

    var language: String = ""

    var pronunciation: String? = null

    @JvmField
    var segments: List<ContactCard>? = null

    @JvmField
    var title: String = ""

    var level: Int = 0


    fun getText(): String {
        return text
    }

    /**
     * Mutates the stored ContactCard objects on every call, so callers see address equal to title
     * and phone equal to index as a string.
     */
    fun getSegments(): List<ContactCard>? {
        segments?.forEach {
            it.address = title
            it.phone = index.toString()
        }
        return segments
    }

    fun getIndex(): Int {
        return index
    }

    fun getTitle(): String {
        return title
    }

    fun getTranslation(): String {
        return translation
    }

    fun splitIntoPhrases(): ArrayList<Pair<NotificationRule, Boolean>> {
        val parsed = TemplateParser.parseExpressions(text)
        // Indexes of tokens whose word contains no letter, such as punctuation or an empty word.
        val excludedIndices = parsed.mapIndexedNotNull { index, item ->
            index.takeIf { item.word.none { it.isLetter() } }
        }

        // Merge contiguous punctuation tokens into phrase tokens.
        val merged = buildList<Pair<Word, Boolean>> {
            val iterator = parsed.withIndex().iterator()
            var consumed = -1
            while (iterator.hasNext()) {
                val (index, word) = iterator.next()
                // Example: for the tokens Hello, a comma and world, the comma (index 1) joins
                // world into the phrase ", world" flagged true. consumed becomes 2, so world is
                // then skipped, giving Hello (false) and ", world" (true).
                if (excludedIndices.contains(index) && index != consumed) {
                    val nextWord = parsed.getOrNull(index + 1)

                    if (nextWord != null) {
                        val phraseWords = listOf(word, nextWord)
                        val expression  = phraseWords.mapNotNull { it.word .takeIf { it.isNotEmpty() }}.joinToString(" ")
                        val baseForm    = phraseWords.mapNotNull { it.baseForm.takeIf { it.isNotEmpty() }}.joinToString(" ")

                        add(Word(
                            expression,
                            baseForm,
                            phraseWords.maxOf { it.expression }
                        ) to true)
                        consumed = index + 1

                    } else {
                        // A letterless last token is appended to the previous entry's word, so Hi
                        // followed by ! becomes Hi!. With no entry before it, the token is
                        // dropped.
                        lastOrNull()?.let { it.first.word += word.word }
                    }
                } else if (index != consumed) {
                    add(word to false)
                }
            }
        }.map {
            NotificationRule().apply {
                label = ""
                channel = ""
                schedule = ""
                // The Word fields land in the slots WordSerializer names expression, baseForm and
                // word, and label stays empty.
                active = it.first.expression
                channel = it.first.baseForm
                schedule = it.first.word
            } to it.second
        }
        return merged as ArrayList<Pair<NotificationRule, Boolean>>
    }

    fun getWords() : ArrayList<NotificationRule> {
        return splitIntoPhrases().mapTo(ArrayList()) { it.first }
    }

    fun getLabels(): ArrayList<Puzzle> {
        // Phrase tokens stay whole, while other tokens' text goes through AppUtils.splitString
        // with a space. The pieces are numbered from 0 upward across the whole line.
        return splitIntoPhrases()
                .map { (word, isPhrase) ->
                    if (isPhrase) listOf(word.schedule) else AppUtils.splitString(word.schedule, " ")
                }
                .flatten()
                .mapIndexedTo(ArrayList()) { index, value -> Puzzle(index, value) }
    }

    fun getNormalizedLabels(): ArrayList<Puzzle> =
        getLabels().mapTo(ArrayList()) {
            Puzzle(
                it.index,
                AppUtils.trimNonAlnum(it.value.lowercase())
            )
        }

    companion object {
        /** Element serializers by index, as SubtitleSerializer reads them (expressions is 8). */
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy { Int.serializer() },
            lazy { Float.serializer() },
            lazy { Float.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Int.serializer() },
            lazy { String.serializer().nullable },
            lazy { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ExpressionSerializer) },
            lazy { String.serializer() },
            lazy { Int.serializer() },
        )
    }
}
