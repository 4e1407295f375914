/*
 * Models one language exercise and derives everything a trainer screen needs from its stored
 * strings. The category string selects a HintType, that selects an ExerciseType, and most other
 * members branch on the type. collectAnswers builds the expected words from words, answer and
 * wordForms. isComplete, isAnswerCorrect, answerSlots and suggestions each compare the entered
 * answers list against those expected words. Nothing here appends to answers, and suggestions
 * treats answers.size as the index of the next slot to fill.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable
import localization.Strings

/**
 * answer is the sentence template, with "__" marking blanks in FILL exercises. words is the
 * expected text, and answers holds the user's entries so far, in slot order. With all defaults,
 * category "" matches no hint, so the exercise is UNKNOWN.
 */
@Serializable
class Exercise4 @JvmOverloads constructor(
    @JvmField val index: Int = 0,
    var attempts: Int = 0,
    val isNegative: Boolean = false,
    val category: String = "",
    var answer: String = "",
    val extra: String? = null,
    val words: String = "",
    val hint: String = "",
    val subjects: List<String>? = null,
    val wordForms: List<@Serializable(with = LabelSerializer::class) Label2>? = null,
    val answers: List<String> = ArrayList(),
    @JvmField val explanation: String? = null,
    val priority: Int? = null
) {
    /**
     * Builds the displayed sentence as (text, correct) pairs. For example, the template "She __ to
     * __" with answers ["went"] gives She, went, to and __, all false. Once every slot is answered
     * and all are right, each filled slot is marked true.
     */
    val answerSlots: ArrayList<Pair<String, Boolean>>
        get() {
            // These are read once up front because each of these getters recomputes collectAnswers
            // on every access.
            val complete = isComplete
            val correct = isAnswerCorrect
            val expectedWords = collectAnswers()
            val slots = ArrayList<Pair<String, Boolean>>()
            when (exerciseType) {
                ExerciseType.FILL -> {
                    val answerNorm = normalizeBlanks()
                    val parts = AppUtils.splitString(answerNorm, " ")
                    for (part in parts) {
                        slots.add(Pair(part, false))
                    }
                    // Each entry replaces the first token that still contains "__". A filled token
                    // normally no longer matches, so the next entry moves to the next blank.
                    // Entries beyond the last blank are dropped. The whole token is replaced, so
                    // "__." becomes the word without its period.
                    for (i in answers.indices) {
                        val given = answers[i]
                        var blankIndex = -1
                        for ((index, word) in slots.withIndex()) {
                            if (!word.first.contains("__")) continue
                            blankIndex = index
                            break
                        }
                        if (blankIndex == -1) break
                        if (complete) {
                            if (correct) {
                                slots[blankIndex] = Pair(given, correct)
                            } else {
                                // A finished but wrong exercise shows the expected word in place
                                // of the given one, flagged false.
                                slots[blankIndex] = Pair(expectedWords.getOrNull(i) ?: "", correct)
                            }
                        } else {
                            slots[blankIndex] = Pair(given, false)
                        }
                    }
                }
                // Question slots show the expected word for each answered position, not what the
                // user gave.
                ExerciseType.QUESTON -> {
                    for (i in answers.indices) {
                        slots.add(Pair(expectedWords.getOrNull(i) ?: "", false))
                    }
                }
                ExerciseType.UNKNOWN -> {
                }
                ExerciseType.TIMES -> {

                }
            }
            return slots
        }
    /**
     * Any category string not listed here falls back to UNKNOWN.
     */
    val hintType: HintType
        get() = when (category) {
            "reverse" -> HintType.REVERSE
            "subject" -> HintType.SUBJECT
            "action" -> HintType.ACTION
            "dobject" -> HintType.DOBJECT
            "iotime" -> HintType.IOTIME
            "negation" -> HintType.NEGATION
            "vbattrs" -> HintType.VBATTRS
            "fillverb" -> HintType.FILLVERB
            "fillprep" -> HintType.FILLPREP
            "fillword" -> HintType.FILLWORD
            "fillartc" -> HintType.FILLARTC
            "fillirr" -> HintType.FILLIRR
            else -> HintType.UNKNOWN
        }
    val exerciseType: ExerciseType
        get() = when (hintType) {
            HintType.VBATTRS -> ExerciseType.TIMES
            HintType.REVERSE,
            HintType.SUBJECT,
            HintType.ACTION,
            HintType.DOBJECT,
            HintType.IOTIME,
            HintType.NEGATION -> ExerciseType.QUESTON
            HintType.FILLVERB,
            HintType.FILLPREP,
            HintType.FILLWORD,
            HintType.FILLARTC,
            HintType.FILLIRR -> ExerciseType.FILL
            HintType.UNKNOWN -> ExerciseType.UNKNOWN
        }
    /**
     * Offers choices for slot answers.size, which is the next one to fill.
     */
    val suggestions: MutableList<String?>
        get() {
            val result = mutableListOf<String?>()
            val place = answers.size
            when (exerciseType) {
                ExerciseType.FILL -> {
                    // Takes the part at position place from each form and drops duplicates. A form
                    // with too few parts yields null, which is why the element type is nullable.
                    for (wordForm in wordForms ?: emptyList()) {
                        val part = AppUtils.splitString(wordForm.name.replace("_", "-"), "|")
                            .getOrNull(place)
                        result.add(part)
                    }
                    return result.distinct().toMutableList()
                }
                ExerciseType.QUESTON -> {
                    // Once every expected word has been answered there is nothing to suggest, so
                    // the result is empty.
                    val expectedWord = collectAnswers().getOrNull(place) ?: return result
                    val regex = Regex("[^A-Za-z0-9 ]")
                    // Strips trailing punctuation by scanning back to the last letter, digit or
                    // space: "Who?" becomes "Who". A word with none of these stays "".
                    var lastWord = ""
                    for (i in expectedWord.lastIndex downTo 0) {
                        val ch = expectedWord[i]
                        val stripped = regex.replace(ch.toString(), "")
                        if (stripped != "") {
                            lastWord = expectedWord.substring(0, i + 1)
                            break
                        }
                    }
                    result.add(lastWord)
                    val lower = lastWord.lowercase()
                    // The comparison ignores case, so both "Who" and "who" get one random
                    // distractor.
                    if (lower == "who") {
                        val words = listOf("what", "which", "whom", "whose").shuffled()
                        val distractor = words.first()
                        result.add(distractor)
                    } else if (lower.lowercase() == "what") {
                        val words = listOf("who", "which", "that").shuffled()
                        val distractor = words.first()
                        result.add(distractor)
                    }
                    // Tops the list up to three entries with distinct shuffled subjects, using ""
                    // when subjects run out. For example, "Who" plus a distractor leaves room for
                    // one subject. When subjects is null, no padding is added.
                    val shuffledSubjects = subjects?.let { it.distinct().shuffled() }
                    if (shuffledSubjects != null) {
                        for (i in 0 until 3-result.size) {
                            val subject = shuffledSubjects.getOrNull(i)
                            result.add(subject ?: "")
                        }
                    }
                    return result
                }
                ExerciseType.UNKNOWN -> {
                }
                ExerciseType.TIMES -> {
                }
            }
            return result
        }
    /**
     * Counts only how many entries exist, not whether they are right.
     */
    val isComplete: Boolean
        get() = answers.size == collectAnswers().size
    val isAnswerCorrect: Boolean
        get() {
            // VBATTRS compares tenses in any order, so expected "<,s" accepts answers ["s", "<"].
            // Every other type needs the exact list of expected words, in order and with the same
            // case.
            return when (hintType) {
                HintType.VBATTRS -> {
                    val expectedTenses = tenses
                    val answeredTenses = mutableListOf<Tense>()
                    for (given in answers) {
                        answeredTenses.add(parseTense(given))
                    }
                    expectedTenses.size == answeredTenses.size && answeredTenses.containsAll(expectedTenses)
                }
                else -> answers == collectAnswers()
            }
        }
    /**
     * FILL keeps the parts of whichever word form reproduces words when inserted into the blanks.
     * For example, the template "She __ to __" with the form "went|school" fills to "She went to
     * school". That matches the target after spaces and hyphens are removed, so the result is
     * [went, school].
     */
    fun collectAnswers(): ArrayList<String> {
        val answerSlots = ArrayList<String>()
        when (exerciseType) {
            ExerciseType.FILL -> {
                // Spaces are removed here and from each filled candidate, so spacing differences
                // never block a match.
                val target = words.replace(" ", "")
                wordForms?.forEach { word ->
                    var filled = normalizeBlanks()
                    val parts =
                        AppUtils.splitString(word.name.replace("_", "-"),
                            "|"
                        )
                    for (part in parts) {
                        filled = filled.replaceFirst("__", part)
                    }
                    val compact = filled.replace("-", "").replace(" ", "")
                    // Every matching form appends its parts, so two matching forms produce both
                    // sets one after the other.
                    if (compact == target) {
                        answerSlots.addAll(parts)
                    }
                }
            }
            ExerciseType.QUESTON -> {
                answerSlots.addAll(AppUtils.splitString(words, " "))
            }
            ExerciseType.UNKNOWN -> {
            }
            ExerciseType.TIMES -> {
            }
        }
        return answerSlots
    }
    /**
     * Parses the comma list in words, for example "<, s" into [PAST, SIMPLE].
     */
    val tenses: ArrayList<Tense>
        get() {
            val parts = AppUtils.splitString(words.replace(" ", ""), ",")
            val result = ArrayList<Tense>()
            for (part in parts) {
                result.add(parseTense(part))
            }
            return result
        }
    fun normalizeBlanks(): String {
        // Collapse blanks separated by a space into a single blank
        var word = answer
        // One replace pass can leave a new "__ __": "__ __ __" becomes "__ __" first. The loop
        // repeats until runs of any length collapse to one blank.
        while (true) {
            val i = word.indexOf("__ __")
            if (i != -1) {
                word = word.replace("__ __", "__")
            } else {
                break
            }
        }
        return word
    }
    /**
     * Returns the localized hint for each known category, or "" for UNKNOWN.
     */
    fun getHintText(): String {
        return when (hintType) {
            HintType.REVERSE -> Strings.localized("trainer_reverse_hint")
            HintType.SUBJECT -> Strings.localized("trainer_subject_hint")
            HintType.ACTION -> Strings.localized("trainer_action_hint")
            HintType.DOBJECT -> Strings.localized("trainer_dobject_hint")
            HintType.IOTIME -> Strings.localized("trainer_iotime_hint")
            HintType.NEGATION -> Strings.localized("trainer_negation_hint")
            HintType.VBATTRS -> Strings.localized("trainer_vbattrs_hint")
            HintType.FILLVERB -> Strings.localized("trainer_fillverb_hint")
            HintType.FILLPREP -> Strings.localized("trainer_fillprep_hint")
            HintType.FILLWORD -> Strings.localized("trainer_fillword_hint")
            HintType.FILLARTC -> Strings.localized("trainer_fillartc_hint")
            HintType.FILLIRR -> Strings.localized("trainer_fillirr_hint")
            HintType.UNKNOWN -> ""
        }
    }
    fun getExtraText(): String {
        return when (exerciseType) {
            ExerciseType.QUESTON,
            ExerciseType.TIMES,
            ExerciseType.FILL -> extra ?: ""
            ExerciseType.UNKNOWN -> ""
        }
    }
    /**
     * Joins the tense names with single spaces, for example [PAST, SIMPLE] gives "Past Simple".
     */
    val tenseNames: String
        get() {
            val tenses = tenses
            var names = ""
            for (i in 0 until tenses.size) {
                names += tenseName(tenses[i])
                if (i<tenses.size-1) names += " "
            }
            return names
        }
    companion object {
        /**
         * Each code is a single symbol. Any other input, including multi-character text, maps to
         * UNKNOWN.
         */
        fun parseTense(word: String): Tense {
            return when (word) {
                "<" -> Tense.PAST
                "=" -> Tense.PRESENT
                ">" -> Tense.FUTURE
                "s" -> Tense.SIMPLE
                "c" -> Tense.CONTINUOUS
                "f" -> Tense.PERFECT
                "m" -> Tense.MODAL
                "p" -> Tense.PASSIVE
                else -> Tense.UNKNOWN
            }
        }
        fun tenseName(time: Tense): String {
            return when (time) {
                Tense.UNKNOWN -> "Unknown"
                Tense.PAST -> "Past"
                Tense.PRESENT -> "Present"
                Tense.FUTURE -> "Future"
                Tense.SIMPLE -> "Simple"
                Tense.CONTINUOUS -> "Continuous"
                Tense.PERFECT -> "Perfect"
                Tense.MODAL -> "Modal"
                Tense.PASSIVE -> "Passive"
            }
        }
    }
}
