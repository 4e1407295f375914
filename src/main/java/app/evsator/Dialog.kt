/*
 * Answers questions about one dialog between person_first and person_second from its phrases and
 * history. Each history entry's min is looked up as a Phrase.id: historyPhrases lists the visited
 * phrases, progress turns the last one into a percentage, and pickNextPerson chooses and caches
 * the next speaker. Phrase.person is matched to Person.name by exact, case-sensitive comparison.
 */
@file:UseSerializers(HistoryElementSerializer::class)

package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers
import app.evsator.IndexedInitializer as LazyInitializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
class Dialog : Paged<DialogPreview>() {
    lateinit var id: String

    lateinit var name: String

    lateinit var title: String

    lateinit var description: String

    lateinit var person_first: Person

    lateinit var person_second: Person

    /**
     * person_first, person_second, phrases and history must be assigned before any method below
     * runs, since reading an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var phrases: List<Phrase>

    lateinit var userVoice: String

    lateinit var history: List<RangeValue>

    /**
     * Cache filled by pickNextPerson; setting it back to null makes the next call choose again.
     */
    var nextPerson: Person? = null

    /**
     * Depends on [Phrase.person] = [Person.name]
     */
    fun getSpeakerOf(phrase: Phrase?): Person {
        // Any phrase not matched to person_first by equals resolves to person_second. There
        // is no third outcome.
        return if (phrase?.person.equals(person_first.name, false)) person_first else person_second
    }

    /**
     * Counts exact name matches only, with no fallback like getSpeakerOf's: for phrases by "X",
     * "Y" and "x", each person counts 1, though getSpeakerOf gives two of the three to
     * person_second.
     */
    fun countPhrases(person: Person): Int = phrases.filter { p -> p.person.equals(person.name, false) }.count()

    /**
     * Keeps, in history order, the first phrase whose id equals each entry's min, so mins 3, 7, 3
     * with no phrase 7 give [phrase 3, phrase 3].
     */
    fun historyPhrases(): ArrayList<Phrase> {
        val list = arrayListOf<Phrase>()
        for (range in history) {
            val found = phrases.find { phrase ->
                phrase?.id == range.min
            }

            found?.apply { list.add(this) }
        }

        return list
    }

    /**
     * Index of the last history entry's phrase over phrases.size, truncated: index 4 of 10 gives
     * 40. An empty (not null) next_phrases_ids gives 100. A miss gives 0, and a match means
     * phrases is not empty, so there is no division by zero.
     */
    fun progress(): Int {
        val phrase = history.lastOrNull()?.run {
            phrases.find { phrase ->
                phrase.id == min
            }
        }

        if (phrase != null && phrase.next_phrases_ids?.isEmpty() == true) {
            return 100
        }

        return if (phrase != null) {
            ((phrases.indexOf(phrase).toFloat() / phrases.size) * 100).toInt()
        } else {
            0
        }
    }

    /**
     * Uses the phrase of the first history entry with max 1 to pick the speaker. Without such an
     * entry, phrase or name match, it picks either person with even odds (below 50 out of 0–99).
     * The result is stored, so repeated calls agree.
     */
    fun pickNextPerson(): Person? {
        if (nextPerson == null) {
            history.find { range ->
                range.max == 1
            }?.apply {
                phrases.find { p ->
                    p.id == min
                }?.apply {
                    // Without an else branch, a name matching neither person leaves nextPerson
                    // null, so the random choice below applies.
                    when {
                        person.equals(person_first.name, false) -> {
                            nextPerson = person_first
                        }
                        person.equals(person_second.name, false) -> {
                            nextPerson = person_second
                        }
                    }
                }
            }
        }

        if (nextPerson == null) {
            nextPerson = if (kotlin.random.Random.Default.nextInt(0, 100) < 50) {
                person_first
            } else {
                person_second
            }
        }

        return nextPerson
    }

    /** One line of the dialog ("app.EvsaTor.Dialog.Phrase"), as PhraseSerializer reads and writes it. */
    @Serializable(with = PhraseSerializer::class)
    class Phrase {
        var id: Int = 0
        var text: String = ""
        var translation: String = ""
        var text_sound: String = ""
        var translation_sound: String = ""
        var person: String = ""
        /**
         * An empty list marks a final phrase for Dialog.progress; null does not.
         */
        var next_phrases_ids: List<String>? = emptyList()
        var user_voice: String = ""
        var userVoiceResultRaw: List<String>? = null

        /** Each word of the text with its state against the words heard (userVoiceResultRaw), as Exercise checks them. */
        fun checkAnswers(): ArrayList<Pair<String, AnswerStatus>> =
            Exercise().also { it.sentence = text; it.expectedAnswers = userVoiceResultRaw }.checkAnswers()

        /**
         * PhraseSerializer reads these by descriptor index and dereferences slots 6 and 8 with !!,
         * so those entries must stay non-null.
         */
        companion object {
            /** Slots 6 and 8 (next_phrases_ids, userVoiceResultRaw) are string lists. */
            @JvmField
            val lazySerializers = arrayOf<Lazy<*>?>(
                    null, null, null, null, null, null,
                    lazy { ListSerializer(String.serializer()) },
                    null,
                    lazy { ListSerializer(String.serializer()) })
        }
    }

    /**
     * Ten slots, filled only at 6 and 8. PUBLICATION mode lets concurrent first accesses each run
     * the initializer, but all of them see the first stored result.
     */
    companion object {
        @JvmField
        val lazySerializers = arrayOf<Lazy<*>?>(
                null,
                null,
                null,
                null,
                null,
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION, LazyInitializer(20)),
                null,
                lazy(LazyThreadSafetyMode.PUBLICATION, LazyInitializer(21)),
                null)
    }
}
