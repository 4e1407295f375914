/*
 * Encodes and decodes VideoPiece with kotlinx.serialization as a twelve-element structure, where
 * each element's position in the descriptor fixes both its index and its mask bit. serialize
 * writes an element only when the format asks for defaults or the value differs from the
 * constructor default. deserialize accepts elements in whatever order the decoder yields them and
 * tracks which indices arrived in a bit mask. It then hands that mask to VideoPiece's secondary
 * constructor, so absent properties take their defaults. The list elements share the lazy
 * serializers stored in VideoPiece's companion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object VideoPieceSerializer : GeneratedSerializer<VideoPiece> {

    /**
     * Every element is optional, so input missing any of them still decodes; the two variant lists
     * use snake_case wire names, while the rest match their property names.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideoPiece", this, 12).also {
            it.addElement("id", true)
            it.addElement("postId", true)
            it.addElement("pieceIndex", true)
            it.addElement("phraseEn", true)
            it.addElement("phraseRu", true)
            it.addElement("videoUrl", true)
            it.addElement("difficulty", true)
            it.addElement("incorrect_en_variants", true)
            it.addElement("incorrect_ru_variants", true)
            it.addElement("userLetters", true)
            it.addElement("solveTime", true)
            it.addElement("userAnswer", true)
        }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: VideoPiece) {
        val output = encoder.beginStructure(descriptor)
        // shouldEncodeElementDefault lets the format force defaults out; otherwise an id of 0 is
        // skipped and reads back as 0 through the constructor default.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.id != 0) output.encodeIntElement(descriptor, 0, value.id)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.postId != 0) output.encodeIntElement(descriptor, 1, value.postId)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.pieceIndex != 0) output.encodeIntElement(descriptor, 2, value.pieceIndex)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.phraseEn != "") output.encodeStringElement(descriptor, 3, value.phraseEn)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.phraseRu != "") output.encodeStringElement(descriptor, 4, value.phraseRu)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.videoUrl != "") output.encodeStringElement(descriptor, 5, value.videoUrl)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.difficulty.compareTo(0f) != 0) output.encodeFloatElement(descriptor, 6, value.difficulty)
        // This uses list equality against the three-string default, so a list with equal contents
        // is omitted, while a null list differs from it and is written as an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.incorrectEnVariants != listOf(
                "TODO_SAF",
                "в апишке не приходит",
                "TODO_SAF"
            )) output.encodeNullableSerializableElement(
            descriptor,
            7,
            VideoPiece.serializedPropertiesLazy[7]!!.value as KSerializer<List<String>>,
            value.incorrectEnVariants
        )
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.incorrectRuVariants != listOf(
                "TODO_SAF",
                "в апишке не приходит",
                "TODO_SAF"
            )) output.encodeNullableSerializableElement(
            descriptor,
            8,
            VideoPiece.serializedPropertiesLazy[8]!!.value as KSerializer<List<String>>,
            value.incorrectRuVariants
        )
        // userLetters is never null, so the non-nullable encode is used, and any empty list equals
        // the default and is omitted.
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.userLetters != mutableListOf<String>()) output.encodeSerializableElement(
            descriptor,
            9,
            VideoPiece.serializedPropertiesLazy[9]!!.value as KSerializer<List<String>>,
            value.userLetters
        )
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.solveTime.compareTo(0f) != 0) output.encodeFloatElement(descriptor, 10, value.solveTime)
        // endStructure must follow the last element so the format can close the object.
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.userAnswer != "") output.encodeStringElement(descriptor, 11, value.userAnswer)
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): VideoPiece {
        val input = decoder.beginStructure(descriptor)
        // Only indices 7 to 9 of this array are read, matching its non-null entries.
        val fields = VideoPiece.serializedPropertiesLazy
        var id = 0
        var postId = 0
        var pieceIndex = 0
        var phraseEn = ""
        var phraseRu = ""
        var videoUrl = ""
        var difficulty = 0f
        // The list locals start null and are passed to the decode calls as the previous value.
        // When an element never arrives, its null is ignored because the matching mask bit stays
        // clear.
        var incorrectEnVariants: List<String>? = null
        var incorrectRuVariants: List<String>? = null
        var userLetters: List<String>? = null
        var solveTime = 0f
        var userAnswer = ""
        // Bit n is set when element n is decoded; for example, input holding only id and videoUrl
        // gives 0x1 or 0x20 = 0x21.
        var bitMask = 0

        var done = false
        while (!done) {
            // A primitive element that appears twice overwrites the earlier value, and an index
            // above 11 raises UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    id = input.decodeIntElement(descriptor, 0)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    postId = input.decodeIntElement(descriptor, 1)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    pieceIndex = input.decodeIntElement(descriptor, 2)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    phraseEn = input.decodeStringElement(descriptor, 3)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    phraseRu = input.decodeStringElement(descriptor, 4)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    videoUrl = input.decodeStringElement(descriptor, 5)
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    difficulty = input.decodeFloatElement(descriptor, 6)
                    bitMask = bitMask or 0x40
                }
                7 -> {
                    // The decode is nullable, so an explicit null in the input stays null with bit
                    // 0x80 set instead of being replaced by the default list.
                    incorrectEnVariants = input.decodeNullableSerializableElement(descriptor, 7, fields[7]!!.value as KSerializer<List<String>>, incorrectEnVariants)
                    bitMask = bitMask or 0x80
                }
                8 -> {
                    incorrectRuVariants = input.decodeNullableSerializableElement(descriptor, 8, fields[8]!!.value as KSerializer<List<String>>, incorrectRuVariants)
                    bitMask = bitMask or 0x100
                }
                9 -> {
                    // Unlike elements 7 and 8, userLetters is decoded without a nullable wrapper.
                    userLetters = input.decodeSerializableElement(descriptor, 9, fields[9]!!.value as KSerializer<List<String>>, userLetters)
                    bitMask = bitMask or 0x200
                }
                10 -> {
                    solveTime = input.decodeFloatElement(descriptor, 10)
                    bitMask = bitMask or 0x400
                }
                11 -> {
                    userAnswer = input.decodeStringElement(descriptor, 11)
                    bitMask = bitMask or 0x800
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // For each property, the mask selects the decoded value or the default, as traced at
        // VideoPiece's secondary constructor.
        return VideoPiece(
            bitMask, id, postId, pieceIndex, phraseEn, phraseRu, videoUrl,
            difficulty, incorrectEnVariants, incorrectRuVariants, userLetters, solveTime, userAnswer
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val fields = VideoPiece.serializedPropertiesLazy
        return arrayOf(
            Int.serializer(), Int.serializer(), Int.serializer(),
            String.serializer(), String.serializer(), String.serializer(),
            Float.serializer(),
            (fields[7]!!.value as KSerializer<List<String>>).nullable,
            (fields[8]!!.value as KSerializer<List<String>>).nullable,
            fields[9]!!.value, Float.serializer(), String.serializer()
        )
    }
}
