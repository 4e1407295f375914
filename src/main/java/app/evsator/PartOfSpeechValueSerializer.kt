/*
 * Converts Token2 to and from a structure with a single optional element, "value", at index 0.
 * serialize and deserialize both address that element by index 0 of the descriptor built in init.
 * deserialize returns a new Token2 whose value comes either from the input or from the empty
 * default.
 */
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
        // The count 1 must match the single addElement call; the true flag lets input without
        // "value" decode.
        val classDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryFullWord.Word.PartOfSpeech.Value", this, 1)
        classDescriptor.addElement("value", true)
        descriptor = classDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(StringSerializer)
    }

    /**
     * A value that is not a Token2 fails the cast with ClassCastException before anything is
     * written.
     */
    override fun serialize(encoder: Encoder, value: Any) {
        val obj = value as Token2
        val stringValue = obj.value
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || stringValue != "") {
            compositeEncoder.encodeStringElement(serialDescriptor, 0, stringValue)
        }

        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)

        var seen = 0
        // value starts at null but is used only when seen is 1, by which point decodeStringElement
        // has replaced it with a String.
        var value: String? = null
        var decoding = true
        while (decoding) {
            // A repeated "value" overwrites the earlier one; any index other than -1 or 0 throws
            // UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> decoding = false
                0 -> {
                    value = compositeDecoder.decodeStringElement(serialDescriptor, 0)
                    // With only one element, the mask is set to 1 directly rather than OR-ed.
                    seen = 1
                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        val result = Token2()
        // An absent "value" becomes "" instead of the null placeholder, matching the default the
        // encoder skips.
        if (seen == 0) {
            result.value = ""
        } else {
            result.value = value
        }
        return result
    }
}
