/*
 * Converts ActiveGame to and from a seven-element structure with kotlinx.serialization. serialize
 * opens the structure, hands the encoder to ActiveGame.writeSelf to write the elements, then
 * closes it. deserialize loops over element indices as the decoder yields them. It decodes id and
 * is_finished as primitives and the rest through nullable serializer calls, records arrivals in
 * seenMask, and passes the mask and values to the ActiveGame constructor. user1 and user2 use
 * JsonObjectSerializer.instance, current uses CurrentRoundSerializer, and rounds uses the
 * serializer stored at index 6 of ActiveGame.serializers.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable

/**
 * Writing goes through ActiveGame.writeSelf, and reading goes element by element. All seven
 * elements may be absent.
 */
object DuelActiveGameSerializer : GeneratedSerializer<ActiveGame> {
    /**
     * Passing this ties element descriptors to childSerializers. The seven addElement calls, the
     * decode branches and that array must therefore use the same index order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame", this, 7)
        .apply {
            // The true flag marks each element optional, so a missing key does not fail decoding
            // here. Which keys arrived is passed on through seenMask.
            addElement("id", true)
            addElement("is_finished", true)
            addElement("user_num", true)
            addElement("user1", true)
            addElement("user2", true)
            addElement("current", true)
            addElement("rounds", true)
        }

    override fun serialize(encoder: Encoder, value: ActiveGame) {
        val output = encoder.beginStructure(descriptor)

        // writeSelf receives the open composite encoder and this descriptor. beginStructure before
        // it and endStructure after it bracket whatever it writes.
        ActiveGame.writeSelf(value, output, descriptor)

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ActiveGame {
        val input = decoder.beginStructure(descriptor)

        // Element 6 (rounds) uses the serializer held in ActiveGame.serializers, the same one childSerializers
        // returns for that index.
        val serializers = ActiveGame.serializers

        // bit n is set once element n has been read
        var seenMask = 0
        // Locals start at 0, false or null and reach the constructor together with seenMask. For
        // example, reading only id and rounds gives 0x01 | 0x40 = 0x41.
        var idBe = 0
        var isFinishedBe = false
        var userNumBe: Int? = null
        var user1Be: QuizQuestion? = null
        var user2Be: QuizQuestion? = null
        var currentBe: Progress2? = null
        var roundsBe: List<List<ErrorInfo>>? = null

        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    // id and is_finished use direct primitive decoding rather than the nullable
                    // path. This matches the non-null IntSerializer and BooleanSerializer at
                    // indices 0 and 1 of childSerializers.
                    idBe = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or 0x00000001
                }

                1 -> {
                    isFinishedBe = input.decodeBooleanElement(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }

                2 -> {
                    // userNumBe is passed as the previous value and the result is assigned back,
                    // so a repeated key leaves the later reading in the local.
                    userNumBe = input.decodeNullableSerializableElement(
                        descriptor, 2,
                        IntSerializer,
                        userNumBe
                    ) as Int?
                    seenMask = seenMask or 0x00000004
                }

                3 -> {
                    // user1 and user2 share JsonObjectSerializer.instance. The decoded value is
                    // cast to QuizQuestion? before being stored.
                    user1Be = input.decodeNullableSerializableElement(
                        descriptor, 3,
                        JsonObjectSerializer.instance,
                        user1Be
                    ) as QuizQuestion?
                    seenMask = seenMask or 0x00000008
                }

                4 -> {
                    user2Be = input.decodeNullableSerializableElement(
                        descriptor, 4,
                        JsonObjectSerializer.instance,
                        user2Be
                    ) as QuizQuestion?
                    seenMask = seenMask or 0x00000010
                }

                5 -> {
                    currentBe = input.decodeNullableSerializableElement(
                        descriptor, 5,
                        CurrentRoundSerializer,
                        currentBe
                    ) as Progress2?
                    seenMask = seenMask or 0x00000020
                }

                6 -> {
                    // The entry at index 6 is unwrapped with !!, so a null entry throws
                    // NullPointerException. Its value is then cast, unchecked, to the
                    // list-of-lists serializer.
                    roundsBe = input.decodeNullableSerializableElement(
                        descriptor, 6,
                        serializers[6]!!.value as KSerializer<List<List<ErrorInfo>>>,
                        roundsBe
                    ) as List<List<ErrorInfo>>?
                    seenMask = seenMask or 0x00000040
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return ActiveGame(
            seenMask,
            idBe,
            isFinishedBe,
            userNumBe,
            user1Be,
            user2Be,
            currentBe,
            roundsBe
        )
    }

    /**
     * Order must follow the descriptor indices. id is a plain int, is_finished comes from
     * BooleanSerializer, and the other five are nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = ActiveGame.serializers
        val intSerializer = IntSerializer
        // Despite its name, idSerializer is the nullable int placed at index 2, user_num. The
        // plain intSerializer serves index 0, id.
        val idSerializer = intSerializer.nullable
        val jsonSerializer = JsonObjectSerializer.instance
        val user1Serializer = jsonSerializer.nullable
        val user2Serializer = jsonSerializer.nullable
        val currentSerializer =
            CurrentRoundSerializer.nullable
        // Built from the same ActiveGame.serializers entry as the decode branch for element 6, so
        // the descriptor metadata and decoding agree for rounds.
        val roundsSerializer =
            (serializers[6]!!.value as KSerializer<List<List<ErrorInfo>>>).nullable
        return arrayOf(
            intSerializer,
            BooleanSerializer,
            idSerializer,
            user1Serializer,
            user2Serializer,
            currentSerializer,
            roundsSerializer
        )
    }
}
