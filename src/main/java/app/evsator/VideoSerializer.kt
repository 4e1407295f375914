/*
 * Converts a SingleValue2 to and from a structure with one optional, nullable element named path,
 * stored in the value field. On output, path is written only when value is not null or when the
 * format encodes defaults. On input, the element is read whenever it appears, and a bit mask
 * records whether it was seen. A missing path gives a SingleValue2 whose value is null. Any key
 * index other than 0 raises UnknownFieldException.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object VideoSerializer : GeneratedSerializer<SingleValue2> {
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: SingleValue2) {
        val output = encoder.beginStructure(descriptor)
        with(output) {
            // With default settings, a null value writes an empty structure, and a non-null value
            // writes "path": value.
            if (shouldEncodeElementDefault(descriptor, 0) || value.value != null) {
                encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.value)
            }
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SingleValue2 {
        val input = decoder.beginStructure(descriptor)
        var path: String? = null
        var bitMask = 0

        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                // Bit 1 records that path was read. A repeated path key keeps the last value read.
                0 -> { path = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), path); bitMask =
                    bitMask or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return SingleValue2().apply {
            // Because both the missing case and an explicit JSON null give null, the two cannot be
            // told apart after decoding.
            this.value = if (bitMask and 1 == 0) null else path
        }
    }

    /**
     * A single element at index 0, marked optional, so an empty object decodes without error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.LessonWithMentorData.Video", this, 1
    ).apply {
        addElement("path", isOptional = true)
    }
}
