/*
 * Converts a Scale to and from a structure with one optional float element, progressPercent, kept
 * in the factor property. deserialize records in a bitfield whether the element arrived and falls
 * back to 0f when it did not. serialize leaves the element out when it is positive zero unless the
 * format encodes defaults. DialogPreviewSerializer uses it, wrapped as nullable, for index 8.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ProgressSerializer3 : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DialogPreview.Progress", this, 1)
        d.addElement("progressPercent", true)
        descriptor = d
    }

    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val struct: CompositeDecoder
        struct = decoder.beginStructure(desc)
        var bitfield = 0
        var localProgressPercent = 0f
        var hasField = true
        while (hasField) {
            val fieldIndex = struct.decodeElementIndex(desc)
            // Index 0 is the only known element. -1 ends the loop, and any other index throws
            // UnknownFieldException.
            when (fieldIndex) {
                0-> {
                    localProgressPercent = struct.decodeFloatElement(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                -1-> {
                    hasField = false
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        struct.endStructure(desc)
        // A new Scale is created on each call, and only factor is set on it.
        val result = Scale()
        // An absent field decodes as 0f, matching what serialize leaves out.
        if (bitfield and (1 shl 0) == 0) {
            result.factor = 0f
        } else {
            result.factor = localProgressPercent
        }
        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // A single entry for index 0, the Float field read with decodeFloatElement.
        return arrayOf(FloatSerializer)
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The cast makes a value that is not a Scale throw ClassCastException before anything is
        // written.
        val inp = value as Scale
        val desc = descriptor
        val struct = encoder.beginStructure(desc)
        // Float.compareTo orders -0.0f below 0.0f and NaN above everything. Both are therefore
        // written, and only positive zero is skipped.
        if (struct.shouldEncodeElementDefault(desc, 0) || inp.factor.compareTo(0.0f) != 0) struct.encodeFloatElement(desc, 0, inp.factor)
        struct.endStructure(desc)
    }
}
