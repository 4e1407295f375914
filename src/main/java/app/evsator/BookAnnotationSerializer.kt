/*
 * Converts TitledItem to and from a three-element structure whose serial names differ from the
 * property names: element title holds title, timecodeGlobal holds rating, and file holds subtitle.
 * serialize writes the three elements in index order. deserialize accepts keys in whatever order
 * the decoder returns them and records each one in a bit mask. It then passes that mask, together
 * with the values, to TitledItem's four-argument constructor. The descriptor's element order fixes
 * the indices that serialize, deserialize and childSerializers must agree on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object BookAnnotationSerializer : GeneratedSerializer<TitledItem> {
    /**
     * All three elements are required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Book.Annotation", this, 3).apply {
        addElement("title", false)
        addElement("timecodeGlobal", false)
        addElement("file", false)
    }

    override fun serialize(encoder: Encoder, value: TitledItem) {
        val annotation = value
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // Every field is always written, with no default skipping.
        output.encodeStringElement(descriptor, 0, annotation.title)
        // Index 1 is the timecodeGlobal element, but its value comes from rating. The two names
        // differ only on the Kotlin side.
        output.encodeFloatElement(descriptor, 1, annotation.rating)
        // The file element is filled from subtitle.
        output.encodeStringElement(descriptor, 2, annotation.subtitle)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TitledItem {
        // All three keys present gives 1 | 2 | 4 = 7.
        var bitMask = 0
        var title: String? = null
        var file: String? = null
        // Stays 0.0f when timecodeGlobal is absent.
        var timecodeGlobal = 0.0f

        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)

        var running = true
        while (running) {
            // Any index above 2 throws UnknownFieldException. A repeated key overwrites the
            // earlier value and sets the same bit again, so the mask cannot tell it was repeated.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> running = false
                0 -> {
                    title = input.decodeStringElement(descriptor, 0)
                    bitMask = bitMask or 1
                }
                1 -> {
                    timecodeGlobal = input.decodeFloatElement(descriptor, 1)
                    bitMask = bitMask or 2
                }
                2 -> {
                    file = input.decodeStringElement(descriptor, 2)
                    bitMask = bitMask or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The raw mask is handed over together with title and file, which are still null when
        // their keys were absent.
        return TitledItem(bitMask, title, timecodeGlobal, file)
    }

    /**
     * Entries follow descriptor order, and none is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val string = String.serializer()
        // The Float entry at index 1 matches the encodeFloatElement and decodeFloatElement calls
        // for timecodeGlobal.
        return arrayOf(string, Float.serializer(), string)
    }
}
