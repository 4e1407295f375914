/*
 * Decodes and encodes ChoiceQuestion using the same seven-element order that ActiveGame.writeSelf
 * writes. Decoding fills local defaults, records which elements were present in a bit mask, and
 * passes the mask and all values to the ChoiceQuestion constructor. Encoding only opens and closes
 * the structure and hands the element writes to writeSelf, which accepts a ChoiceQuestion because
 * it is an ActiveGame.
 */
@file:OptIn(InternalSerializationApi::class)

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object FinishedGameSerializer : GeneratedSerializer<ChoiceQuestion> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelFinishedGame", this, 7).apply {
        val desc = this
        desc.addElement("id", true)
        desc.addElement("is_finished", true)
        desc.addElement("user_num", true)
        desc.addElement("user1", true)
        desc.addElement("user2", true)
        desc.addElement("current", true)
        desc.addElement("rounds", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ChoiceQuestion {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        // Element 6's serializer is read from ChoiceQuestion.childSerializers, the same source
        // childSerializers below uses.
        val serializers = ChoiceQuestion.childSerializers

        // Locals start at the element defaults, so an absent element needs no further handling.
        var id: Int = 0
        var isFinished: Boolean = false
        var userNum: Int? = null
        var user1: QuizQuestion? = null
        var user2: QuizQuestion? = null
        var current: Progress2? = null
        var rounds: List<List<ErrorInfo>>? = null

        // Loops until decodeElementIndex returns -1, and bit i records that element i was present.
        var flag = 1
        var bits = 0
        while (flag != 0) {
            when (val index = composite.decodeElementIndex(desc)) {
                -1 -> flag = 0
                0 -> {
                    id = composite.decodeIntElement(desc, 0)
                    bits = bits or (1 shl 0)
                }
                1 -> {
                    isFinished = composite.decodeBooleanElement(desc, 1)
                    bits = bits or (1 shl 1)
                }
                2 -> {
                    // The value decoded so far is passed as the previous value, so a repeated key
                    // is decoded with the earlier one available.
                    userNum = composite.decodeNullableSerializableElement(desc, 2, Int.serializer(), userNum)
                    bits = bits or (1 shl 2)
                }
                3 -> {
                    user1 = composite.decodeNullableSerializableElement(desc, 3, JsonObjectSerializer.instance, user1)
                    bits = bits or (1 shl 3)
                }
                4 -> {
                    user2 = composite.decodeNullableSerializableElement(desc, 4, JsonObjectSerializer.instance, user2)
                    bits = bits or (1 shl 4)
                }
                5 -> {
                    current = composite.decodeNullableSerializableElement(desc, 5, CurrentRoundSerializer, current)
                    bits = bits or (1 shl 5)
                }
                6 -> {
                    rounds = composite.decodeNullableSerializableElement(
                        desc,
                        6,
                        serializers[6]!!.value as KSerializer<List<List<ErrorInfo>>>,
                        rounds
                    )
                    bits = bits or (1 shl 6)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(desc)

        // The presence mask comes first, followed by the values in descriptor order.
        return ChoiceQuestion(bits, id, isFinished, userNum, user1, user2, current, rounds)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = ChoiceQuestion.childSerializers
        // Every element after the first two is nullable, so its serializer is wrapped with
        // nullable to match the decode calls.
        val intSerializer = Int.serializer().nullable
        val user1Serializer = JsonObjectSerializer.instance.nullable
        val user2Serializer = JsonObjectSerializer.instance.nullable

        return arrayOf(
            Int.serializer(),
            Boolean.serializer(),
            intSerializer,
            user1Serializer,
            user2Serializer,
            CurrentRoundSerializer.nullable,
            (serializers[6]!!.value as KSerializer<List<List<ErrorInfo>>>).nullable
        )
    }

    override fun serialize(encoder: Encoder, value: ChoiceQuestion) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)

        // writeSelf does the element writes and default skipping, so this descriptor must list the
        // same seven names in the order it writes them.
        ActiveGame.writeSelf(value, output, desc)

        output.endStructure(desc)
    }
}
