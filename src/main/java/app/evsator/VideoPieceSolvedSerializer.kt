/*
 * Encodes and decodes ResultEnvelope with kotlinx.serialization as a structure with one optional
 * element, "user_data". Its value goes through DifficultyInfoSerializer and may be null. serialize
 * omits the element when payload is null, unless the format asks for defaults. deserialize reads
 * the element if present and assigns it to the payload of a new ResultEnvelope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object VideoPieceSolvedSerializer : GeneratedSerializer<ResultEnvelope> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideoPieceSolved", this, 1).also {
            it.addElement("user_data", true)
        }

    override fun serialize(encoder: Encoder, value: ResultEnvelope) {
        val output = encoder.beginStructure(descriptor)
        // A null payload is skipped, or written as an explicit null when the format asks for
        // defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.payload != null) {
            output.encodeNullableSerializableElement(descriptor, 0, DifficultyInfoSerializer, value.payload)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ResultEnvelope {
        val input = decoder.beginStructure(descriptor)
        // This stays null unless "user_data" is read.
        var userData: Settings2? = null

        var bitMask = 0
        var done = false
        while (!done) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    userData = input.decodeNullableSerializableElement(descriptor, 0, DifficultyInfoSerializer, userData)
                    // The mask is assigned rather than or-ed, which gives the same result because
                    // only one element exists.
                    bitMask = 0x1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        return ResultEnvelope().apply {
            // With no element the payload is set to null, and with one it gets the decoded value,
            // which may itself be null, so both paths can leave payload null.
            if (bitMask == 0) {
                payload = null
            } else {
                payload = userData
            }
        }
    }

    /**
     * The nullable wrapper matches the nullable encode and decode of the single element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(DifficultyInfoSerializer.nullable)
}
