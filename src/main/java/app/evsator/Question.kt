/*
 * Models one test question and derives what the test screen shows from its raw fields. inputKind
 * classifies the question from inputCode and whether text holds a "___" gap, and the other methods
 * branch on that kind. cleanedText calls inputKind, splitWords calls cleanedText, and wordTexts
 * calls splitWords to count gaps, so all of them rely on the same text.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = QuestionSerializer::class)
class Question {
    var order = 0
    var text: String = ""
    var mediaType: String? = null
    var mediaName: String? = null
    var inputCode = 0
    var words: List<LabelValue>? = null
    var extraToken: LabelValue? = null
    var hint: String? = null
    var trailer: LabelValue? = null
    /** The user's answer per gap, filled by the test result screen (not serialized). */
    var userAnswers: ArrayList<String>? = null
    var note: String? = null
    var tokens: List<Pair<String, Boolean>>? = null
    /** The answer button the user picked for a selector question, sent as its number (not serialized). */
    var chosenAnswer: LabelValue? = null

    /**
     * Collects the labels of words and pads with the last label until there is one per gap. For
     * example, two labels and four gaps give [a, b, b, b]. Extra labels beyond the gap count are
     * kept, and null or empty words give null.
     */
    fun wordTexts(): ArrayList<String>? {
        val words = arrayListOf<String>()
        this.words?.forEach { item ->
            words.add(item.label)
        }
        if (words.isNotEmpty()) {
            // Repeat the last word until there is one word per blank
            val nearLast = words.last()
            var tokenSize = words.size
            val questionTokenCount = splitWords().filter { it.second }
            while (tokenSize < questionTokenCount.size) {
                words.add(nearLast)
                tokenSize++
            }
            return words
        }
        return null
    }

    /**
     * Returns null for a null mediaType or any value other than the three listed, and an empty
     * name when mediaName is null.
     */
    fun toMediaPair(): Pair<String, MediaType2>? {
        return when (mediaType) {
            "images" -> Pair(mediaName ?: "", MediaType2.IMAGE)
            "videos" -> Pair(mediaName ?: "", MediaType2.VIDEO)
            "audios" -> Pair(mediaName ?: "", MediaType2.AUDIO)
            else -> null
        }
    }

    /**
     * Gives the prompt text with the gap sentence removed; both non-gap kinds just strip HTML from
     * the whole text.
     */
    fun cleanedText(): String? = when (inputKind()) {
        InputKind.INPUT, InputKind.BUTTON_SELECTOR -> {
            AppUtils.stripHtml(text.replace("<br>", "\n"))
        }

        InputKind.INPUT_INJECT -> {
            null
        }

        InputKind.BUTTON_SELECTOR_INJECT -> {
            val possibleRegexes = listOf(Regex(":?:.+___.*?\\."), Regex(".+___.*?\\."))
            var toReturn = text

            // The first matching pattern decides the result
            for (rx in possibleRegexes) {
                if (rx.containsMatchIn(text)) {
                    // Removing the unmatched remainder from text leaves the matched gap sentence
                    // as the hint.
                    var hint = text.replace(rx.replace(text, ""), "")
                    // This replaces every ": " in the hint, not only the leading one.
                    if (hint.length > 2 && hint.substring(0, 2) == ": ") {
                        hint = hint.replace(": ", "")
                    }
                    // For "Fill in: He ___ fast." the hint is "He ___ fast.", so the body is "Fill
                    // in: ".
                    var body = text.replace(hint, "")
                    if (body.isNotEmpty()) {
                        if (body.firstOrNull() == ' ') {
                            body = body.substring(1)
                        }
                    }
                    toReturn = body
                    if (toReturn.isEmpty()) toReturn = text
                    break
                }
            }

            // If nothing matched, or removing the hint left nothing, this yields null instead of
            // the unchanged text.
            toReturn.takeIf { it != text }
        }
    }

    /**
     * Removes the cleaned prompt from text and splits the rest on spaces. Each word holding "___"
     * becomes a fixed placeholder flagged true, so "He ___ fast." gives He, the placeholder and
     * fast, with only the middle one flagged.
     */
    fun splitWords(): ArrayList<Pair<String, Boolean>> {
        val cleaned = cleanedText()
        val base = if (cleaned != null) {
            text.replace(cleaned, "")
        } else {
            text
        }
        return AppUtils.splitString(base, " ").mapTo(ArrayList()) { word ->
            val hasToken = word.contains("___", ignoreCase = true)
            Pair(if (hasToken) "_________" else word, hasToken)
        }
    }

    /**
     * Only the typed-gap kind gets a list, and unlike splitWords it keeps each gap word as
     * written.
     */
    fun splitWordsForKind(): ArrayList<Pair<String, Boolean>>? = when (inputKind()) {
        InputKind.INPUT_INJECT -> {
            val split = AppUtils.splitString(text, " ")
            val list = ArrayList<Pair<String, Boolean>>()
            for (v in split) {
                val hasToken = v.contains("___", ignoreCase = true)
                list.add(Pair(v, hasToken))
            }
            list
        }

        InputKind.BUTTON_SELECTOR_INJECT -> {
            null
        }

        InputKind.INPUT -> {
            null
        }

        InputKind.BUTTON_SELECTOR -> {
            null
        }
    }

    /**
     * inputCode 4 selects one of the two input kinds, and any other code selects a button
     * selector. A "___" anywhere in text picks the inject variant.
     */
    fun inputKind(): InputKind {
        if (inputCode == 4) {
            return if (text.contains("___", ignoreCase = true)) {
                InputKind.INPUT_INJECT
            } else {
                InputKind.INPUT
            }
        }
        return if (text.contains("___", ignoreCase = true)) {
            InputKind.BUTTON_SELECTOR_INJECT
        } else {
            InputKind.BUTTON_SELECTOR
        }
    }

    companion object {
        /** QuestionSerializer reads words (5) and tokens (10) from here; the other elements have fixed serializers. */
        @JvmField
        val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(AnswerSerializer3) },
            null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(PairSerializer(String.serializer(), Boolean.serializer())) }
        )
    }
}
