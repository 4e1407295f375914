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

/**
 * Despite the descriptor name DictionaryFullWord.Form, this reads and writes JsonPayload. Element
 * 0 "key" maps to type, and element 1 "words" maps to body.
 */
object DictionaryFullWordFormSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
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
        val obj = value as JsonPayload
        val composite = obj.body
        val decode = obj.type
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        // type is omitted when empty and body when null, unless shouldEncodeElementDefault returns true.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || decode != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 0, decode)
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || composite != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, JsonObject.serializer(), composite)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeStringOrInt = ""
        var decode: JsonObject? = null
        while (decodeSequentially) {
            when (val index2 = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeStringOrInt = compositeDecoder.decodeStringElement(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decode = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, JsonObject.serializer(), decode) as JsonObject?
                    index = index or 0x2
                }

                else -> throw UnknownFieldException(index2)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        val result = JsonPayload()
        // An absent element gets the default the encoder skips: "" for type and null for body. An
        // omitted field therefore round-trips unchanged.
        if (index and 1 == 0) {
            result.type = ""
        } else {
            result.type = decodeStringOrInt
        }
        if (index and 2 == 0) {
            result.body = null
        } else {
            result.body = decode
        }
        return result
    }
}
