/*
 * Converts Progress2 to and from a five-element structure with kotlinx.serialization. serialize
 * writes each element only when it differs from its default or the encoder asks for defaults.
 * deserialize reads elements in whatever order the decoder yields them into nullable locals and
 * records which ones arrived in seenMask. It then fills a new Progress2, substituting defaults for
 * absent elements. childSerializers supplies the per-index serializers that the descriptor and the
 * element calls share, so all three must agree on the index order.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable

/**
 * Elements map onto Progress2 as round to started, round_time_left to completed,
 * question_num_user1 to correct, question_num_user2 to wrong and category to status.
 */
object CurrentRoundSerializer : GeneratedSerializer<Progress2> {
    /**
     * Passing this lets the descriptor take its element descriptors from childSerializers. The
     * count 5 must equal the number of addElement calls below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.CurrentRound", this, 5)
            .apply {
                // The true flag marks each element optional, so input may omit it. The order of
                // these calls fixes indices 0 to 4, which every encode and decode call below
                // relies on.
                addElement("round", true)
                addElement("round_time_left", true)
                addElement("question_num_user1", true)
                addElement("question_num_user2", true)
                addElement("category", true)
            }

    override fun serialize(encoder: Encoder, value: Progress2) {
        val output = encoder.beginStructure(descriptor)
        // round is omitted when it equals its default of 1, and the other four are omitted when
        // null, unless shouldEncodeElementDefault asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.started != 1){
            // started is nullable, so a null value also differs from 1. It is then written as an
            // explicit null rather than dropped.
            output.encodeNullableSerializableElement(descriptor, 0, IntSerializer, value.started)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.completed != null){
            output.encodeNullableSerializableElement(descriptor, 1, IntSerializer, value.completed)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.correct != null){
            output.encodeNullableSerializableElement(descriptor, 2, IntSerializer, value.correct)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.wrong != null){
            output.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.wrong)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.status != null){
            // status goes through CategorySerializer2, the same serializer childSerializers wraps
            // at index 4.
            output.encodeNullableSerializableElement(descriptor, 4, CategorySerializer2, value.status)
        }
        // endStructure runs after all five checks whether or not any element was written, so an
        // all-default value still yields an empty but closed structure.
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Progress2 {
        val input = decoder.beginStructure(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        var roundBe: Int? = null
        var roundTimeLeftBe: Int? = null
        var questionNumUser1Be: Int? = null
        var questionNumUser2Be: Int? = null
        var categoryBe: CategoryInfo? = null
        var reading = true
        while (reading) {
            // -1 is the decoder's end-of-structure signal. Indices arrive in input order, not 0 to
            // 4, and any value outside 0 to 4 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    // The current local is passed as the previous value and the result replaces
                    // it. If round appears twice, the local holds the value from the later read,
                    // and the mask bit is set either way.
                    roundBe = input.decodeNullableSerializableElement(
                        descriptor, 0,
                        IntSerializer,
                        roundBe
                    ) as Int?
                    seenMask = seenMask or 0x00000001
                }

                1 -> {
                    roundTimeLeftBe = input.decodeNullableSerializableElement(
                        descriptor, 1,
                        IntSerializer,
                        roundTimeLeftBe
                    ) as Int?
                    seenMask = seenMask or 0x00000002
                }

                2 -> {
                    questionNumUser1Be = input.decodeNullableSerializableElement(
                        descriptor, 2,
                        IntSerializer,
                        questionNumUser1Be
                    ) as Int?
                    seenMask = seenMask or 0x00000004
                }

                3 -> {
                    questionNumUser2Be = input.decodeNullableSerializableElement(
                        descriptor, 3,
                        IntSerializer,
                        questionNumUser2Be
                    ) as Int?
                    seenMask = seenMask or 0x00000008
                }

                4 -> {
                    categoryBe = input.decodeNullableSerializableElement(
                        descriptor, 4,
                        CategorySerializer2,
                        categoryBe
                    ) as CategoryInfo?
                    seenMask = seenMask or 0x00000010
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure follows the loop, so the decoder finishes the structure before the object
        // is built.
        input.endStructure(descriptor)
        // A new Progress2 is made with its no-argument constructor, and all five fields are then
        // overwritten. None of its constructor-set values survive into the result.
        return Progress2().apply {
            // For round, absence and explicit null differ: {} gives started 1, while {"round":
            // null} gives started null. For the other four elements both cases give null.
            this.started = if ((seenMask and 0x00000001) == 0) 1 else roundBe
            this.completed = if ((seenMask and 0x00000002) == 0) null else roundTimeLeftBe
            this.correct = if ((seenMask and 0x00000004) == 0) null else questionNumUser1Be
            this.wrong = if ((seenMask and 0x00000008) == 0) null else questionNumUser2Be
            this.status = if ((seenMask and 0x00000010) == 0) null else categoryBe
        }
    }

    /**
     * Every element, round included, is wrapped as nullable, matching the nullable locals the
     * decoder fills.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializer = IntSerializer
        // idSerializer holds the nullable int placed at index 0, round. The nullable wrappers make
        // each element descriptor report itself as nullable.
        val idSerializer = intSerializer.nullable
        val roundTimeLeftSerializer = intSerializer.nullable
        val questionNumUser1Serializer = intSerializer.nullable
        val questionNumUser2Serializer = intSerializer.nullable
        val categorySerializer = CategorySerializer2.nullable
        return arrayOf(
            idSerializer,
            roundTimeLeftSerializer,
            questionNumUser1Serializer,
            questionNumUser2Serializer,
            categorySerializer
        )
    }
}
