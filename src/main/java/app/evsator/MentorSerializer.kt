/*
 * Converts a ContactInfo to and from a three-element structure named full_name, conversation_url
 * and conversation_description. On output, an element is written only when it differs from its
 * default ("" for the name, null for the other two) or when the format asks for defaults. On
 * input, the keys can come in any order. A bit mask tracks which keys arrived, and a new
 * ContactInfo is filled from them. LessonWithMentorSerializer uses this object for its nested
 * mentor element.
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
object MentorSerializer : GeneratedSerializer<ContactInfo> {
    /**
     * Index order: 0 is the non-null name, and 1 and 2 are nullable strings. This must match the
     * descriptor and the index numbers used in serialize and deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: ContactInfo) {
        val output = encoder.beginStructure(descriptor)
        with(output) {
            // An empty fullName is left out unless defaults are encoded. For example, "" writes
            // nothing, while "Ann" writes "full_name": "Ann".
            if (shouldEncodeElementDefault(descriptor, 0) || value.fullName != "") {
                encodeStringElement(descriptor, 0, value.fullName)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.conversationUrl != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.conversationUrl)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.conversationDescription != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    2,
                    String.serializer(),
                    value.conversationDescription
                )
            }
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ContactInfo {
        val input = decoder.beginStructure(descriptor)
        var fullName = ""
        var conversationUrl: String? = null
        var conversationDescription: String? = null
        // Bits 1, 2 and 4 mark that indices 0, 1 and 2 were read.
        var bitMask = 0

        loop@ while (true) {
            // The loop stops on -1, which means no elements remain. Any index other than 0..2
            // raises UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> { fullName = input.decodeStringElement(descriptor, 0); bitMask =
                    bitMask or 1
                }
                1 -> { conversationUrl = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), conversationUrl); bitMask =
                    bitMask or 2
                }
                2 -> { conversationDescription = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), conversationDescription); bitMask =
                    bitMask or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Fields whose bits are clear get their defaults. For example, input with only "full_name"
        // yields null for both conversation fields.
        return ContactInfo().apply {
            this.fullName = if (bitMask and 1 == 0) "" else fullName
            this.conversationUrl = if (bitMask and 2 == 0) null else conversationUrl
            this.conversationDescription = if (bitMask and 4 == 0) null else conversationDescription
        }
    }

    /**
     * All three elements are optional, so an empty object decodes to a ContactInfo with fullName
     * "" and null conversation fields.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.LessonWithMentorData.Mentor", this, 3
    ).apply {
        addElement("full_name", isOptional = true)
        addElement("conversation_url", isOptional = true)
        addElement("conversation_description", isOptional = true)
    }
}
