/*
 * Reads and writes TrainingRecommendedWord by hand, in the shape the serialization plugin
 * generates, as eight optional elements addressed by index. The descriptor fixes each element's
 * name and index, and childSerializers gives one serializer per index in that order. Deserialize
 * and serialize switch on the same indices, so a field must be changed in all four places at the
 * same position. Decoding fills locals as elements arrive in any order and then copies them onto a
 * default-constructed object. Encoding leaves out an element whose value equals its default,
 * unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable

object TrainingRecommendedWordSerializer: GeneratedSerializer<TrainingRecommendedWord> {
    /**
     * The true flag marks every element optional, so input missing any key still decodes, and that
     * field keeps its default. The names given here are the JSON keys, for example word_id for
     * index 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TrainingRecommendedWord", this, 8).apply {
        addElement("word_id", true)
        addElement("word", true)
        addElement("translation", true)
        addElement("part_of_speech", true)
        addElement("frequency", true)
        addElement("speakers", true)
        addElement("rawData", true)
        addElement("wordSelectedForTraining", true)
    }

    /**
     * The order must match the descriptor's indices. Index 5 reuses the list serializer kept in
     * TrainingRecommendedWord.lazySerializers, made nullable so that a JSON null is accepted for
     * speakers.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        (TrainingRecommendedWord.lazySerializers[5]!!.value as KSerializer<List<String>>).nullable,
        String.serializer(),
        Boolean.serializer(),
    )

    override fun deserialize(decoder: Decoder): TrainingRecommendedWord {
        val desc = descriptor
        val comp = decoder.beginStructure(desc)
        val lazySer = TrainingRecommendedWord.lazySerializers
        // Stays true until decodeElementIndex reports -1, meaning the object has no more elements.
        var flag = true
        // Bit mask of the elements present in the input
        var seen = 0
        // These start at the same defaults that the result falls back to for a missing element.
        var wordId = 0
        var word = ""
        var translation = ""
        var partOfSpeech = ""
        var frequency = 0
        var speakers: List<String>? = null
        var rawData = ""
        var wordSelectedForTraining = false

        // Elements can come in any order and each is read once per occurrence; a later duplicate
        // key overwrites the earlier value. Any index outside 0..7 and not -1 throws
        // UnknownFieldException.
        while (flag) {
            val index = comp.decodeElementIndex(desc)
            when (index) {
                -1 -> flag = false
                0 -> {
                    wordId = comp.decodeIntElement(desc, 0)
                    seen = seen or 1
                }
                1 -> {
                    word = comp.decodeStringElement(desc, 1)
                    seen = seen or 2
                }
                2 -> {
                    translation = comp.decodeStringElement(desc, 2)
                    seen = seen or 4
                }
                3 -> {
                    partOfSpeech = comp.decodeStringElement(desc, 3)
                    seen = seen or 8
                }
                4 -> {
                    frequency = comp.decodeIntElement(desc, 4)
                    seen = seen or 0x10
                }
                5 -> {
                    // The current speakers value is passed in as the previous value for the
                    // element serializer to use.
                    speakers = comp.decodeNullableSerializableElement(desc, 5, lazySer[5]!!.value as KSerializer<List<String>>, speakers)
                    seen = seen or 0x20
                }
                6 -> {
                    rawData = comp.decodeStringElement(desc, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    wordSelectedForTraining = comp.decodeBooleanElement(desc, 7)
                    seen = seen or 0x80
                }
                else -> throw UnknownFieldException(index)
            }
        }

        comp.endStructure(desc)
        val result = TrainingRecommendedWord()
        // A field is taken from the input only if its bit is set. For example, {"word":"cat"} sets
        // only bit 2, so the result has word "cat", wordId 0, speakers null and
        // wordSelectedForTraining false.
        result.wordId = if ((seen and 1) == 0) 0 else wordId
        result.word = if ((seen and 2) == 0) "" else word
        result.translation = if ((seen and 4) == 0) "" else translation
        result.partOfSpeech = if ((seen and 8) == 0) "" else partOfSpeech
        result.frequency = if ((seen and 0x10) == 0) 0 else frequency
        result.speakers = if ((seen and 0x20) == 0) null else speakers
        result.rawData = if ((seen and 0x40) == 0) "" else rawData
        result.wordSelectedForTraining = if ((seen and 0x80) == 0) false else wordSelectedForTraining
        return result
    }

    /**
     * Each check writes the element when the encoder wants defaults or when the value differs from
     * its default. With kotlinx Json's default configuration, a word with wordId 0, null speakers
     * and wordSelectedForTraining false is written without those three keys.
     */
    override fun serialize(encoder: Encoder, value: TrainingRecommendedWord) {
        val rawData = value.rawData
        val speakers = value.speakers
        val frequency = value.frequency
        val partOfSpeech = value.partOfSpeech
        val translation = value.translation
        val word = value.word
        val wordId = value.wordId
        val desc = descriptor
        val comp = encoder.beginStructure(desc)
        val lazySer = TrainingRecommendedWord.lazySerializers
        if (comp.shouldEncodeElementDefault(desc, 0) || wordId != 0) {
            comp.encodeIntElement(desc, 0, wordId)
        }
        if (comp.shouldEncodeElementDefault(desc, 1) || word != "") {
            comp.encodeStringElement(desc, 1, word)
        }
        if (comp.shouldEncodeElementDefault(desc, 2) || translation != "") {
            comp.encodeStringElement(desc, 2, translation)
        }
        if (comp.shouldEncodeElementDefault(desc, 3) || partOfSpeech != "") {
            comp.encodeStringElement(desc, 3, partOfSpeech)
        }
        if (comp.shouldEncodeElementDefault(desc, 4) || frequency != 0) {
            comp.encodeIntElement(desc, 4, frequency)
        }
        if (comp.shouldEncodeElementDefault(desc, 5) || speakers != null) {
            // value.speakers is the same reference as the local speakers read above.
            comp.encodeNullableSerializableElement(desc, 5, lazySer[5]!!.value as KSerializer<List<String>>, value.speakers)
        }
        if (comp.shouldEncodeElementDefault(desc, 6) || rawData != "") {
            comp.encodeStringElement(desc, 6, value.rawData)
        }
        if (comp.shouldEncodeElementDefault(desc, 7) || value.wordSelectedForTraining) {
            comp.encodeBooleanElement(desc, 7, value.wordSelectedForTraining)
        }
        comp.endStructure(desc)
    }
}
