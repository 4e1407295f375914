/*
 * Converts History objects to and from a structured format with six optional elements, start_ts,
 * end_ts, repetition_type, collection_id, allError and words, at descriptor indices 0 to 5.
 * deserialize reads the elements in whatever order the decoder yields them and records each one in
 * a bit mask. It then fills a new History, using fixed defaults for any element that was absent.
 * serialize writes the same indices and skips values equal to those defaults unless the encoder
 * asks for defaults. The descriptor built in init serves both directions, so its element order
 * must match the indices used in every branch.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for History. All six elements are optional, so any subset of them decodes.
 */
object TrainingHistorySerializer : GeneratedSerializer<History> {
    /**
     * Assigned once in init, and every call below passes this same descriptor so that element
     * indices resolve against it.
     */
    override val descriptor: SerialDescriptor

    init {
        // The final argument 6 is the element count, so the addElement calls must total six, and
        // their order sets indices 0 to 5.
        val desc = PluginGeneratedSerialDescriptor("app.EvsaTor.TrainingProgressHistory.History", TrainingHistorySerializer, 6)
        // The true flag marks each element as optional, so a decoder does not require it to be
        // present.
        desc.addElement("start_ts", true)
        desc.addElement("end_ts", true)
        desc.addElement("repetition_type", true)
        desc.addElement("collection_id", true)
        desc.addElement("allError", true)
        desc.addElement("words", true)
        descriptor = desc
    }

    /**
     * Entry 5 is read from History.childSerializers with !! and .value, so that entry must exist
     * and be non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = History.childSerializers
        // Entries follow descriptor order. Entry 3 is the nullable collectionId.
        return arrayOf<KSerializer<*>>(
            LongSerializer,
            LongSerializer,
            StringSerializer,
            IntSerializer.nullable,
            IntSerializer,
            childSerializers[5]!!.value as KSerializer<*>
        )
    }

    override fun deserialize(decoder: Decoder): History {
        val dsc: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(dsc)

        val childSerializers = History.childSerializers
        // Bit 1 shl i is set once element i has been read. For example, input holding only end_ts
        // and words gives 0x2 or 0x20 = 0x22.
        var bitField: Int = 0
        var startTs: Long = 0L
        var endTs: Long = 0L
        var repetitionType: String? = null
        var collectionId: Int? = null
        var allError: Int = 0
        var words: List<String>? = null
        while (true) {
            // decodeElementIndex returns -1 when the structure ends. An element that appears twice
            // is read again, and the later value replaces the earlier one.
            when (val index = input.decodeElementIndex(dsc)) {
                -1 -> break
                0 -> {
                    startTs = input.decodeLongElement(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    endTs = input.decodeLongElement(dsc, index)
                    bitField = bitField or 0x2
                }
                2 -> {
                    repetitionType = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x4
                }
                3 -> {
                    // collectionId is nullable, so an absent element and an explicit null both
                    // yield null.
                    collectionId = input.decodeNullableSerializableElement(dsc, index, IntSerializer, collectionId)
                    bitField = bitField or 0x8
                }
                4 -> {
                    allError = input.decodeIntElement(dsc, index)
                    bitField = bitField or 0x10
                }
                5 -> {
                    words = input.decodeSerializableElement(dsc, index, childSerializers[5]!!.value as KSerializer<List<String>>, words)
                    bitField = bitField or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop so the decoder can finish the object before History is
        // built.
        input.endStructure(dsc)
        // History is built empty and then filled. Each unset bit gives the default 0L, "", null, 0
        // or an empty list.
        val history = History()
        // Continuing the 0x22 example: startTs becomes 0L, endTs keeps its decoded value,
        // repetitionType becomes "", collectionId null, allError 0, and words takes the decoded
        // list.
        history.startTs = if ((bitField and 0x1) == 0) 0L else startTs
        history.endTs = if ((bitField and 0x2) == 0) 0L else endTs
        history.repetitionType = if ((bitField and 0x4) == 0) "" else repetitionType!!
        history.collectionId = if ((bitField and 0x8) == 0) null else collectionId
        history.allError = if ((bitField and 0x10) != 0) allError else 0
        history.words = if ((bitField and 0x20) == 0) emptyList() else words!!
        return history
    }

    override fun serialize(encoder: Encoder, value: History) {
        val words = value.words
        val allError = value.allError
        val collectionId = value.collectionId
        val endTs = value.endTs
        val startTs = value.startTs
        val dsc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(dsc)

        val childSerializers = History.childSerializers
        // When output.shouldEncodeElementDefault(dsc) is false, elements equal to those defaults are skipped, so decoding
        // the output restores the same values.
        if (output.shouldEncodeElementDefault(dsc, 0) || startTs != 0L) {
            output.encodeLongElement(dsc, 0, startTs)
        }
        if (output.shouldEncodeElementDefault(dsc, 1) || endTs != 0L) {
            output.encodeLongElement(dsc, 1, endTs)
        }
        if (output.shouldEncodeElementDefault(dsc, 2) || value.repetitionType != "") {
            output.encodeStringElement(dsc, 2, value.repetitionType)
        }
        // An explicit null collectionId equals the default, so it is left out unless defaults are
        // encoded, and on decode it comes back as null either way.
        if (output.shouldEncodeElementDefault(dsc, 3) || collectionId != null) {
            output.encodeNullableSerializableElement(dsc,
                3, IntSerializer, collectionId)
        }
        // An allError of 0 is omitted in the same way and decodes back as 0.
        if (output.shouldEncodeElementDefault(dsc, 4) || allError != 0) {
            output.encodeIntElement(dsc, 4, allError)
        }
        // This comparison is by content, so any empty words list is omitted and decodes back as
        // emptyList().
        if (output.shouldEncodeElementDefault(dsc, 5) || words != emptyList<String>()) {
            output.encodeSerializableElement(dsc,
                5, childSerializers[5]!!.value as KSerializer<List<String>>, words)
        }
        output.endStructure(dsc)
    }
}
