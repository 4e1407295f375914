/*
 * Converts NameValuePair to and from a structure of an optional code string and an optional,
 * nullable message. deserialize maps code to name, defaulting to an empty string, and message to
 * value, defaulting to null. serialize leaves each one out when it equals that default unless the
 * encoder asks for defaults, so a round trip gives back the same pair.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable

object ErrorsSerializer : GeneratedSerializer<NameValuePair> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.YandexResponse.Data.Errors", ErrorsSerializer, 2).apply {
            addElement("code", true)
            addElement("message", true)
        }

    override fun deserialize(decoder: Decoder): NameValuePair {
        val desc = descriptor

        val input = decoder.beginStructure(desc)
        var codeField: String? = null
        var messageField: String? = null

        var idx = 0
        loop@ while (true) when (val index = input.decodeElementIndex(desc)) {
            -1 -> break@loop
            0 -> {
                codeField = input.decodeStringElement(desc, 0)
                idx = idx or 1
            }
            1 -> {
                // Read through the nullable serializer, so an explicit null message is accepted,
                // while code goes through decodeStringElement.
                messageField = input.decodeNullableSerializableElement(desc, 1, StringSerializer, messageField)
                idx = idx or 2
            }
            else -> throw UnknownFieldException(index)
        }

        input.endStructure(desc)
        return NameValuePair().apply {
            // codeField is non-null once bit 1 is set, since decodeStringElement returns a String.
            name = if (idx and 1 == 0) "" else codeField!!
            // A message sent as null and an absent message both give null.
            value = if (idx and 2 == 0) null else messageField
        }
    }

    /**
     * The order follows descriptor indexes: code, then the nullable message.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: NameValuePair) {
        val desc = descriptor

        val output = encoder.beginStructure(desc)
        val messageValue = value.value
        val codeValue = value.name

        // A code of "" is left out unless output.shouldEncodeElementDefault(desc) is true, so it reads back as the same
        // "" default.
        if (output.shouldEncodeElementDefault(desc, 0) || codeValue != "") {
            output.encodeStringElement(desc, 0, codeValue)
        }
        // A null message is left out unless defaults are requested, and it reads back as the same
        // null.
        if (output.shouldEncodeElementDefault(desc, 1) || messageValue != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer, messageValue)
        }

        output.endStructure(desc)
    }
}
