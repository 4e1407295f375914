/*
 * Encodes and decodes a JsonPayload as a two-element structure. The type string goes in element
 * "key" and the nullable JsonObject body goes in element "words". The descriptor built at init
 * fixes the element order, and childSerializers, serialize and deserialize all index by that order
 * as 0 and 1. serialize skips an element while it holds its default, which is an empty type or a
 * null body. deserialize records which elements arrived in a bit mask, and any element that did
 * not arrive comes back as that same default.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonObject

object DictionaryFullWordFormSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Both elements are added as optional (true), so input lacking either one still decodes.
        // The count 2 must equal the number of addElement calls.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Form", this, 2)
        classDescriptor.addElement("key", true)
        classDescriptor.addElement("words", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only element 1 is wrapped with nullable, since body may be null while type is a
        // non-null String.
        val wordsSerializer = JsonObject.serializer().nullable
        val serializers = arrayOf<KSerializer<*>>(StringSerializer, wordsSerializer)
        return serializers
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // The generic type is Any, so this cast is checked only at run time, and any value that is
        // not a JsonPayload throws ClassCastException.
        val obj = value as JsonPayload
        val body = obj.body
        val type = obj.type
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        // type is omitted when empty and body when null, unless shouldEncodeElementDefault returns true.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || type != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 0, type)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || body != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, JsonObject.serializer(), body)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decoding = true
        var seen = 0
        var type = ""
        var body: JsonObject? = null
        while (decoding) {
            // Index -1 ends the structure, and any index other than 0 or 1 fails with
            // UnknownFieldException. Elements may arrive in either order.
            when (val index = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    type = compositeDecoder.decodeStringElement(serialDescriptor, 0)
                    // Bit 1 marks element 0 and bit 2 marks element 1. For input holding only
                    // "words", seen ends at 2.
                    seen = seen or 1
                }

                1 -> {
                    body = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, JsonObject.serializer(), body) as JsonObject?
                    seen = seen or 0x2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        val result = JsonPayload()
        // A missing element gets the same default that serialize omits, so a payload with type ""
        // and body null round-trips to itself.
        if (seen and 1 == 0) {
            result.type = ""
        } else {
            result.type = type
        }
        if (seen and 2 == 0) {
            result.body = null
        } else {
            result.body = body
        }
        return result
    }
}
