/*
 * Converts TrainingWord to and from kotlinx.serialization's structured form with a hand-written
 * GeneratedSerializer over thirteen named elements. deserialize loops over decodeElementIndex,
 * stores each element into a local and sets its bit. It then passes the bitmask and locals to the
 * TrainingWord constructor, which fills in defaults and rejects input lacking speakers or
 * variants. serialize always writes speakers and variants. It writes every other element only when
 * the value differs from its default or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object TrainingWordSerializer : GeneratedSerializer<TrainingWord> {
    override val descriptor: SerialDescriptor

    init {
        // This element order fixes the index used in childSerializers, deserialize, serialize and
        // TrainingWord.childSerializers, so reordering it breaks all four.
        val desc = PluginGeneratedSerialDescriptor("app.EvsaTor.Training.TrainingWord", TrainingWordSerializer, 13)
        // The second argument marks the element optional. Only speakers and variants pass false,
        // which matches the 0xc0 check in TrainingWord's init.
        desc.addElement("id", true)
        desc.addElement("word", true)
        desc.addElement("word_id", true)
        desc.addElement("translation", true)
        desc.addElement("part_of_speech", true)
        desc.addElement("isExistsAssoc", true)
        desc.addElement("speakers", false)
        desc.addElement("variants", false)
        desc.addElement("additionalTranslation", true)
        desc.addElement("step", true)
        desc.addElement("stepType", true)
        desc.addElement("errors", true)
        desc.addElement("errorsInRow", true)
        descriptor = desc
    }

    /**
     * Returned in descriptor order. Element 8 wraps the lazy list serializer in nullable because
     * additionalTranslation may be null, while element 11 is used as it is.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = TrainingWord.childSerializers
        return arrayOf<KSerializer<*>>(
            LongSerializer,
            StringSerializer,
            IntSerializer,
            StringSerializer,
            StringSerializer,
            BooleanSerializer,
            StringSerializer,
            TrainingWordVariantsSerializer,
            (childSerializers[8]!!.value as KSerializer<List<String>>).nullable,
            IntSerializer,
            IntSerializer,
            childSerializers[11]!!.value as KSerializer<*>,
            IntSerializer
        )
    }

    override fun deserialize(decoder: Decoder): TrainingWord {
        val dsc: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(dsc)

        val childSerializers = TrainingWord.childSerializers
        // Each bit marks an element that was present in the input
        var bitField: Int = 0
        // These starting values are never kept for absent elements, because the constructor checks
        // bitField and substitutes its own defaults. For example, step starts at 0 here but
        // becomes 1 when bit 0x200 is clear.
        var id: Long = 0L
        var word: String? = null
        var wordId: Int = 0
        var translation: String? = null
        var partOfSpeech: String? = null
        var isExistsAssoc: Boolean = false
        var speakers: String? = null
        var variants: LazyHolder? = null
        var additionalTranslation: List<String>? = null
        var step: Int = 0
        var stepType: Int = 0
        var errors: MutableList<Int>? = null
        var errorsInRow: Int = 0
        // decodeElementIndex returns -1 (CompositeDecoder.DECODE_DONE) when the structure ends.
        // Any index outside 0..12 throws UnknownFieldException.
        while (true) {
            when (val index = input.decodeElementIndex(dsc)) {
                -1 -> break
                0 -> {
                    id = input.decodeLongElement(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    word = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x2
                }
                2 -> {
                    wordId = input.decodeIntElement(dsc, index)
                    bitField = bitField or 0x4
                }
                3 -> {
                    translation = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x8
                }
                4 -> {
                    partOfSpeech = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x10
                }
                5 -> {
                    isExistsAssoc = input.decodeBooleanElement(dsc, index)
                    bitField = bitField or 0x20
                }
                6 -> {
                    speakers = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x40
                }
                7 -> {
                    // The current variants is passed as previousValue, so if the element appears
                    // again the serializer receives what was decoded before. Bit 0x80 is set
                    // either way.
                    variants = input.decodeSerializableElement(dsc, index, TrainingWordVariantsSerializer, variants)
                    bitField = bitField or 0x80
                }
                8 -> {
                    // A value that is present but null still sets bit 0x100. The constructor keeps
                    // that null, which equals the default anyway.
                    additionalTranslation = input.decodeNullableSerializableElement(dsc, index, childSerializers[8]!!.value as KSerializer<List<String>>, additionalTranslation)
                    bitField = bitField or 0x100
                }
                9 -> {
                    step = input.decodeIntElement(dsc, index)
                    bitField = bitField or 0x200
                }
                10 -> {
                    stepType = input.decodeIntElement(dsc, index)
                    bitField = bitField or 0x400
                }
                11 -> {
                    errors = input.decodeSerializableElement(dsc, index, childSerializers[11]!!.value as KSerializer<MutableList<Int>>, errors)
                    bitField = bitField or 0x800
                }
                12 -> {
                    errorsInRow = input.decodeIntElement(dsc, index)
                    bitField = bitField or 0x1000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(dsc)
        // If speakers or variants never appeared, bit 0x40 or 0x80 is clear. The constructor then
        // throws MissingFieldException before any of its !! is reached.
        return TrainingWord(bitField,
            id,
            word,
            wordId,
            translation,
            partOfSpeech,
            isExistsAssoc,
            speakers,
            variants,
            additionalTranslation,
            step,
            stepType,
            errors,
            errorsInRow,
        )
    }

    override fun serialize(encoder: Encoder, value: TrainingWord) {
        val errors = value.errors
        val step = value.step
        val additionalTranslation = value.additionalTranslation
        val stepType = value.stepType
        val errorsInRow = value.errorsInRow
        val dsc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(dsc)

        val childSerializers = TrainingWord.childSerializers
        // When output.shouldEncodeElementDefault(dsc) is true, every element is written. Otherwise an element equal to
        // its constructor default is skipped, and decoding restores that same default.
        if (output.shouldEncodeElementDefault(dsc, 0) || value.id != 0L) {
            output.encodeLongElement(dsc, 0, value.id)
        }
        if (output.shouldEncodeElementDefault(dsc, 1) || value.word != "") {
            output.encodeStringElement(dsc, 1, value.word)
        }
        if (output.shouldEncodeElementDefault(dsc, 2) || value.wordId != 0) {
            output.encodeIntElement(dsc, 2, value.wordId)
        }
        if (output.shouldEncodeElementDefault(dsc, 3) || value.translation != "") {
            output.encodeStringElement(dsc, 3, value.translation)
        }
        if (output.shouldEncodeElementDefault(dsc, 4) || value.partOfSpeech != "") {
            output.encodeStringElement(dsc, 4, value.partOfSpeech)
        }
        if (output.shouldEncodeElementDefault(dsc, 5) || value.isExistsAssoc) {
            output.encodeBooleanElement(dsc, 5, value.isExistsAssoc)
        }

        // Elements 6 and 7 are required in the descriptor, so they are written every time. Both
        // properties are lateinit, and the constructor always assigns them.
        output.encodeStringElement(dsc, 6, value.speakersInner)
        output.encodeSerializableElement(dsc, 7, TrainingWordVariantsSerializer, value.variants)
        if (output.shouldEncodeElementDefault(dsc, 8) || additionalTranslation != null) {
            output.encodeNullableSerializableElement(dsc,
                8, childSerializers[8]!!.value as KSerializer<List<String>>, additionalTranslation)
        }
        // The default for step is 1, not 0. A word with step 1 is omitted and reads back as 1,
        // while step 0 is written explicitly.
        if (output.shouldEncodeElementDefault(dsc, 9) || step != 1) {
            output.encodeIntElement(dsc, 9, step)
        }
        if (output.shouldEncodeElementDefault(dsc, 10) || stepType != 0) {
            output.encodeIntElement(dsc, 10, stepType)
        }
        // The comparison uses list equality against a fresh [0, 0, 0, 0], so any errors list
        // holding exactly four zeros is omitted. Once recordAnswer sets a slot to 1, the whole
        // list is written.
        if (output.shouldEncodeElementDefault(dsc, 11) || errors != arrayListOf(
                                    0, 0, 0, 0)) {
            output.encodeSerializableElement(dsc,
                11, childSerializers[11]!!.value as KSerializer<List<Int>>, errors)
        }
        if (output.shouldEncodeElementDefault(dsc, 12) || errorsInRow != 0) {
            output.encodeIntElement(dsc, 12, errorsInRow)
        }
        // endStructure must follow the last element so the format can close the object.
        output.endStructure(dsc)
    }
}
