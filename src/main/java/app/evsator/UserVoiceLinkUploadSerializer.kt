/*
 * Encodes and decodes UserVoiceLinkUpload with kotlinx.serialization as a structure holding one
 * required string element, "link". serialize writes that single element. deserialize loops over
 * element indices until DECODE_DONE and records in a bit mask whether index 0 was read. It fails
 * when the link never arrived; otherwise it builds the object with its no-argument constructor and
 * then assigns link.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object UserVoiceLinkUploadSerializer : GeneratedSerializer<UserVoiceLinkUpload> {
    /**
     * The false flag marks "link" as required, and its index 0 must match the index used in
     * serialize and deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.UserVoiceLinkUpload", this, 1).also {
            it.addElement("link", false)
        }

    override fun serialize(encoder: Encoder, value: UserVoiceLinkUpload) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.link)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): UserVoiceLinkUpload {
        val input = decoder.beginStructure(descriptor)
        var link: String? = null
        // Bit 0x1 is set once "link" has been read, and stays 0 when the input lacks the field.
        var bitMask = 0

        var done = false
        while (!done) {
            // Any index other than 0 or DECODE_DONE names an element the descriptor does not
            // declare, and is raised as UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    link = input.decodeStringElement(descriptor, 0)
                    bitMask = bitMask or 0x1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // A mask other than 0x1 is reported through throwMissingFieldException, so the link!!
        // below runs only after link was decoded.
        if (bitMask != 0x1) {
            throwMissingFieldException(bitMask, 0x1, descriptor)
        }

        return UserVoiceLinkUpload().also {
            it.link = link!!
        }
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())
}
