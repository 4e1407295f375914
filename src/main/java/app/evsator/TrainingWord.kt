/*
 * Holds one word's training state. Its dictionary fields come from TrainingWordSerializer, and its
 * progress fields are step, stepType and per-position error flags, which recordAnswer updates as
 * answers come in. The constructor receives a presence bitmask from deserialize and puts defaults
 * in place of absent fields, so decoding restores exactly what serialize leaves out.
 * getSpeakersList splits the comma-separated speaker string and passes it with the word to
 * AppUtils.buildAudioUrls. getFilteredAdditionalTranslations drops entries equal to the main
 * translation.
 */
@file:OptIn(InternalSerializationApi::class)

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * In seen, bit i is set when the element at descriptor index i was present. A caller building this
 * by hand must set 0xc0, plus the bit of every field whose argument it wants kept.
 */
@Serializable(with = TrainingWordSerializer::class)
public class TrainingWord public constructor(
    seen: Int,
    id: Long,
    word: String?,
    wordId: Int,
    translation: String?,
    partOfSpeech: String?,
    isExistsAssoc: Boolean,
    speakers: String?,
    variants: LazyHolder?,
    additionalTranslation: List<String>?,
    step: Int,
    stepType: Int,
    errors: MutableList<Int>?,
    errorsInRow: Int
) {
    public val id: Long
    public val word: String
    public val wordId: Int
    public val translation: String
    public val partOfSpeech: String
    public val isExistsAssoc: Boolean
    public lateinit var speakersInner: String
    public lateinit var variants: LazyHolder
    public val additionalTranslation: List<String>?
    public val step: Int
    public var stepType: Int
    public val errors: MutableList<Int>
    public var errorsInRow: Int

    init {
        // speakers (bit 0x40) and variants (bit 0x80) are required
        if (192 != (seen and 0xc0)) {
            throwMissingFieldException(seen, 192, TrainingWordSerializer.descriptor)
        }
        // Each field takes its argument only when its bit in seen is set. Otherwise it takes the
        // same default that TrainingWordSerializer.serialize omits when encoding.
        this.id = if ((seen and 0x1) == 0) 0L else id
        // The !! throws if bit 0x2 is set while word is null. deserialize only sets that bit after
        // decoding a non-null String, so decoded input passes.
        this.word = if ((seen and 0x2) == 0) "" else word!!
        this.wordId = if ((seen and 0x4) == 0) 0 else wordId
        this.translation = if ((seen and 0x8) == 0) "" else translation!!
        this.partOfSpeech = if ((seen and 0x10) == 0) "" else partOfSpeech!!
        this.isExistsAssoc = if ((seen and 0x20) == 0) false else isExistsAssoc
        speakersInner = speakers!!
        this.variants = variants!!
        this.additionalTranslation = if ((seen and 0x100) == 0) null else additionalTranslation
        this.step = if ((seen and 0x200) == 0) 1 else step
        this.stepType = if ((seen and 0x400) == 0) 0 else stepType
        // The default errors list has four zero slots, so recordAnswer positions 0..3 are valid on
        // it. A decoded list of another length changes that range.
        this.errors = if ((seen and 0x800) == 0) arrayListOf(0, 0, 0, 0) else errors!!
        this.errorsInRow = if ((seen and 0x1000) == 0) 0 else errorsInRow
    }

    /**
     * Returns an empty list when additionalTranslation is null. Otherwise it returns a new list,
     * in original order, of the entries for which s.equals(translation, false) is false.
     */
    public fun getFilteredAdditionalTranslations(): List<String> {
        val list = additionalTranslation
        return if (list != null) {
            val filtered = mutableListOf<String>()
            for (s in list) {
                if (!s.equals(translation, false)) {
                    filtered.add(s)
                }
            }
            filtered
        } else {
            emptyList()
        }
    }

    public fun getSpeakersList(): ArrayList<String> {
        val speakers = speakersInner
        val speakerArr = AppUtils.splitString(speakers, ",")
        return AppUtils.buildAudioUrls(word, speakerArr)
    }

    /**
     * Sets errors[position] to 1 and counts consecutive misses. A correct answer, or the fourth
     * miss in a row, resets the count and advances stepType. Example: with errorsInRow 3, a wrong
     * answer makes it 4, which resets it to 0 and raises stepType by one. A position outside
     * errors makes the set call fail.
     */
    public fun recordAnswer(position: Int, correct: Boolean) {
        if (!correct) {
            errors[position] = 1
            errorsInRow += 1
        }
        if (correct || errorsInRow >= 4) {
            errorsInRow = 0
            stepType += 1
        }
    }

    public companion object {
        /**
         * Indexed by descriptor element. Only entries 8 and 11 are non-null, and
         * TrainingWordSerializer reads exactly those with !!. With PUBLICATION mode, concurrent
         * first reads may each compute the value, but all of them see one published result.
         */
        @JvmField
        public val childSerializers: Array<Lazy<*>?> = arrayOf<Lazy<*>?>(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, TestQuestionSerializers(10)),
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, TestQuestionSerializers(11)),
            null,
        )
    }
}
