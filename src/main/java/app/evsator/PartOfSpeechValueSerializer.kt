@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Token2 with a single String element "value", omitted when empty unless shouldEncodeElementDefault
 * returns true.
 */
object PartOfSpeechValueSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word.PartOfSpeech.Value", this, 1)
        classDescriptor.addElement("value", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(StringSerializer)
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val obj = value as Token2
        val blockMessageEncoder = obj.value
        val serialDescriptor = this.descriptor
        val blockMessageEncoderImpl = encoder.beginStructure(serialDescriptor)

        if (blockMessageEncoderImpl.shouldEncodeElementDefault(serialDescriptor, 0) || blockMessageEncoder != "") {
            blockMessageEncoderImpl.encodeStringElement(serialDescriptor, 0, blockMessageEncoder)
        }

        blockMessageEncoderImpl.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var index = 0
        var value: String? = null
        var shouldInit = true
        while (shouldInit) {
            when (val index2 = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> shouldInit = false
                0 -> {
                    value = compositeDecoder.decodeStringElement(serialDescriptor, 0)
                    // With only one element, the mask is set to 1 directly rather than OR-ed.
                    index = 1
                }

                else -> throw UnknownFieldException(index2)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        val result = Token2()
        // An absent "value" becomes "" instead of the null placeholder, matching the default the
        // encoder skips.
        if (index == 0) {
            result.value = ""
        } else {
            result.value = value
        }
        return result
    }
}
