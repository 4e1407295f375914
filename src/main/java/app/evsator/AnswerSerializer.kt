/*
 * Converts ScoredExercise objects to and from an eight-element kotlinx.serialization structure,
 * working by element index. serialize reads the object's properties and lets FreeContent.writeSelf
 * write element 0. It then writes elements 1 to 7, each only when it differs from its default or
 * the format asks for defaults. deserialize reads elements in whatever order the decoder reports
 * them and records each seen index as one bit in bitField. It builds the object from bitField and
 * element 0, then gives a default to every property whose element was absent. The descriptor's
 * element order, childSerializers and both index switches must stay in step.
 */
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
import app.evsator.BaseItem as FreeContent

@OptIn(InternalSerializationApi::class)
object AnswerSerializer : GeneratedSerializer<ScoredExercise> {
    /**
     * Element indices follow the order of the addElement calls, so "display_name" is 1 and "liked"
     * is 7. The true argument marks every element as optional, which lets serialize skip defaults
     * and lets deserialize fill them in.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Answer", this, 8).apply {
        addElement("isFree", true)
        addElement("display_name", true)
        addElement("user_id", true)
        addElement("ts", true)
        addElement("user_answer", true)
        addElement("is_correct", true)
        addElement("likes_count", true)
        addElement("liked", true)
    }
    /**
     * Each serializer sits at its element's index. likes_count (6) and liked (7) are the only
     * nullable ones, matching the nullable encode and decode calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(), String.serializer(), Int.serializer(), Double.serializer(),
        String.serializer(), Boolean.serializer(), Int.serializer().nullable, Boolean.serializer().nullable
    )

    @Suppress("DuplicatedCode")
    override fun serialize(encoder: Encoder, value: ScoredExercise) {
        // Every property is read once up front. Property names differ from the keys written out:
        // label goes out as "display_name", level as "user_id", weight as "ts", kind as
        // "user_answer" and enabled as "is_correct".
        val messageBody = value
        val cachedSerializersSize: String = messageBody.kind
        val toReturn: Boolean = messageBody.enabled
        val serialDesc: Double = messageBody.weight
        val changeTrackerPool: Int = messageBody.level
        val getThisOptimized: String = messageBody.label
        val dequeOutput = descriptor
        val deduplicatorCapacity = encoder.beginStructure(dequeOutput)
        // Element 0 ("isFree") is written here by FreeContent.writeSelf into the same composite
        // encoder, so this call must sit between beginStructure and endStructure.
        FreeContent.writeSelf(messageBody, deduplicatorCapacity, dequeOutput)
        // Each element below follows the same pattern. If shouldEncodeElementDefault is true the
        // format wants defaults and the value is always written; otherwise only a non-default
        // value is written. Here an empty label is skipped.
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 1) || getThisOptimized != ""
        ) deduplicatorCapacity.encodeStringElement(dequeOutput, 1, getThisOptimized)
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 2) || changeTrackerPool != 0) deduplicatorCapacity.encodeIntElement(
            dequeOutput, 2, changeTrackerPool
        )
        // Double.compare is used instead of ==, so -0.0 counts as different from 0.0 and is
        // written, and NaN is written too; only exactly 0.0 is skipped.
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 3) || java.lang.Double.compare(
                serialDesc,
                0.0
            ) != 0
        ) deduplicatorCapacity.encodeDoubleElement(dequeOutput, 3, serialDesc)
        // the answer text is written with &quot; turned back into plain quotes
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 4) || !cachedSerializersSize.replace(
                "&quot;",
                "\"",
                false
            ).equals("")
        ) deduplicatorCapacity.encodeStringElement(
            dequeOutput, 4, cachedSerializersSize.replace(
                "&quot;", "\"", false
            )
        )
        // enabled defaults to false, so only true is written unless defaults are requested.
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 5) || toReturn) deduplicatorCapacity.encodeBooleanElement(
            dequeOutput, 5, toReturn
        )
        // The default for position is 0, not null. A null position is written as an explicit null
        // and 0 is skipped; for example, position 3 and position null are both written.
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 6) || messageBody.position == null || messageBody.position!!.toInt() != 0) deduplicatorCapacity.encodeNullableSerializableElement(
            dequeOutput, 6, Int.serializer(), messageBody.position
        )
        // flag defaults to false, so true and null are written and only false is skipped.
        if (deduplicatorCapacity.shouldEncodeElementDefault(dequeOutput, 7) || messageBody.flag != false
        ) deduplicatorCapacity.encodeNullableSerializableElement(
            dequeOutput, 7, Boolean.serializer(), messageBody.flag
        )
        deduplicatorCapacity.endStructure(dequeOutput)
    }

    @Suppress("DuplicatedCode")
    override fun deserialize(decoder: Decoder): ScoredExercise {
        val serialDesc: SerialDescriptor = descriptor
        val decoderInput = decoder.beginStructure(serialDesc)
        // Each local holds the value for one index until the loop ends. elementSize and
        // elementValue start at null and are passed back as previousValue to
        // decodeNullableSerializableElement.
        var elementNumber = false
        var elementExtra: String? = null
        var elementIndex = false
        var elementSize = null as Int?
        var elementValue: Boolean? = null
        var elementState = 0.0
        var elementLevel = 0
        var elementLabel: String? = null
        // bitField gets bit (1 shl index) for each element read. For example, a record holding
        // only display_name (1) and is_correct (5) leaves bitField = 0x22.
        var bitField = 0
        var next = true
        while (next) {
            val decodedIndex = decoderInput.decodeElementIndex(serialDesc)
            when (decodedIndex) {
                -1 -> {
                    next = false
                    continue
                }

                0 -> {
                    elementNumber = decoderInput.decodeBooleanElement(serialDesc, 0)
                    bitField = bitField or 0x00000001
                    continue
                }

                1 -> {
                    elementExtra = decoderInput.decodeStringElement(serialDesc, 1)
                    bitField = bitField or 0x00000002
                    continue
                }

                2 -> {
                    elementLevel = decoderInput.decodeIntElement(serialDesc, 2)
                    bitField = bitField or 0x00000004
                    continue
                }

                3 -> {
                    elementState = decoderInput.decodeDoubleElement(serialDesc, 3)
                    bitField = bitField or 0x00000008
                    continue
                }

                4 -> {
                    elementLabel = decoderInput.decodeStringElement(serialDesc, 4)
                    bitField = bitField or 0x00000010
                    continue
                }

                5 -> {
                    elementIndex = decoderInput.decodeBooleanElement(serialDesc, 5)
                    bitField = bitField or 0x00000020
                    continue
                }

                6 -> {
                    elementSize =
                        decoderInput.decodeNullableSerializableElement(serialDesc, 6, Int.serializer(), elementSize)
                    bitField = bitField or 0x00000040
                    continue
                }

                7 -> {
                    elementValue = decoderInput.decodeNullableSerializableElement(
                        serialDesc,
                        7,
                        Boolean.serializer(),
                        elementValue
                    )
                    bitField = bitField or 0x00000080
                    continue
                }

                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        decoderInput.endStructure(serialDesc)
        // Element 0 goes straight to the constructor along with bitField; the other properties are
        // assigned below.
        val newNewActorCount = ScoredExercise(bitField, elementNumber)
        // Each bit test takes the decoded value when the element was present, and the same default
        // that serialize skips when it was absent. So an omitted default decodes back to that
        // default.
        if (bitField and 2 == 0) newNewActorCount.label = "" else newNewActorCount.label =
            elementExtra as String
        if (bitField and 4 == 0) newNewActorCount.level =
            0 else newNewActorCount.level = elementLevel
        if (bitField and 8 == 0) newNewActorCount.weight =
            0.0 else newNewActorCount.weight = elementState
        // The decoded answer is stored as read; the &quot; replacement happens only in serialize.
        if (bitField and 0x00000010 == 0) newNewActorCount.kind =
            "" else newNewActorCount.kind = elementLabel as String
        if (bitField and 0x00000020 == 0) newNewActorCount.enabled =
            false else newNewActorCount.enabled = elementIndex
        // A present null for likes_count stays null, while an absent likes_count becomes 0. This
        // matches serialize, which writes null explicitly and omits 0.
        if (bitField and 0x00000040 == 0) newNewActorCount.position =
            0 else newNewActorCount.position = elementSize
        // An absent "liked" gives false, while a present null is kept as null.
        if (bitField and 0x00000080 == 0) {
            newNewActorCount.flag = false
            return newNewActorCount
        }
        newNewActorCount.flag = elementValue
        return newNewActorCount
    }
}
