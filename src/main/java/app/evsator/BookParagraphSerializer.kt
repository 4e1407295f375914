/*
 * Converts BookParagraph to and from a structure of segmentId, start, finish and a required
 * content element handled by ContentSerializer. deserialize records the elements it sees in a bit
 * mask and throws if content is missing. It then fills a new BookParagraph, mapping segmentId to
 * index and finish to end. serialize leaves out a zero segmentId, start or finish unless the
 * encoder asks for defaults, so reading them back yields the same zeros.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.InternalSerializationApi

object BookParagraphSerializer : GeneratedSerializer<BookParagraph> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.BookParagraph", BookParagraphSerializer, 4).apply {
            addElement("segmentId", true)
            addElement("start", true)
            addElement("finish", true)
            addElement("content", false)
        }

    override fun deserialize(decoder: Decoder): BookParagraph {
        val desc = descriptor

        val input = decoder.beginStructure(desc)
        var segmentIdField = 0
        var startField = 0.0f
        var finishField = 0.0f
        var contentField: GroupList? = null

        var idx = 0
        loop@ while (true) when (val index = input.decodeElementIndex(desc)) {
            -1 -> break@loop
            0 -> {
                segmentIdField = input.decodeIntElement(desc, 0)
                idx = idx or 1
            }
            1 -> {
                startField = input.decodeFloatElement(desc, 1)
                idx = idx or 2
            }
            2 -> {
                finishField = input.decodeFloatElement(desc, 2)
                idx = idx or 4
            }
            3 -> {
                contentField = input.decodeSerializableElement(desc, 3, ContentSerializer, contentField)
                idx = idx or 8
            }
            else -> throw UnknownFieldException(index)
        }

        input.endStructure(desc)
        // "content" is required
        if (8 != (idx and 8)) {
            // An input with only content gives mask 8 and passes. An input without content keeps
            // bit 8 clear and throws here.
            throwMissingFieldException(idx, 8, desc)
        }
        return BookParagraph().apply {
            // Each field keeps its initial value when its element is absent, so both branches give
            // 0 in that case.
            index = if (idx and 1 == 0) 0 else segmentIdField
            start = if (idx and 2 == 0) 0.0f else startField
            end = if (idx and 4 == 0) 0.0f else finishField
            // Not null here, because bit 8 is set only after element 3 was decoded.
            content = contentField!!
        }
    }

    /**
     * The order must follow descriptor indexes 0 to 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, FloatSerializer, FloatSerializer, ContentSerializer)

    override fun serialize(encoder: Encoder, value: BookParagraph) {
        val desc = descriptor

        val output = encoder.beginStructure(desc)
        val finishValue = value.end
        val startValue = value.start
        val segmentIdValue = value.index

        // A segmentId of 0 is omitted unless output.shouldEncodeElementDefault(desc) is true, which matches the 0 default
        // when reading.
        if (output.shouldEncodeElementDefault(desc, 0) || segmentIdValue != 0) {
            output.encodeIntElement(desc, 0, segmentIdValue)
        }
        // Float.compare tells -0.0f apart from 0.0f, so -0.0f and NaN are written and only a
        // positive zero is left out.
        if (output.shouldEncodeElementDefault(desc, 1) || java.lang.Float.compare(startValue, 0.0f) != 0) {
            output.encodeFloatElement(desc, 1, startValue)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || java.lang.Float.compare(finishValue, 0.0f) != 0) {
            output.encodeFloatElement(desc, 2, finishValue)
        }
        // content is always written, which matches its required flag.
        output.encodeSerializableElement(desc, 3, ContentSerializer, value.content)

        output.endStructure(desc)
    }
}
