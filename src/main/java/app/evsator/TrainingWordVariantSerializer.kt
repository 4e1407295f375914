/*
 * Converts HiddenTitle values to and from a two-element structure in which title is written as key
 * and hidden as correct. deserialize collects whichever elements appear, tracks them in a bit mask
 * and then fills a new HiddenTitle. serialize writes only the values that differ from those decode
 * defaults, unless the encoder asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Variant. Both elements are optional: key defaults to "" and correct defaults to
 * false.
 */
object TrainingWordVariantSerializer : GeneratedSerializer<HiddenTitle> {
    override val descriptor: SerialDescriptor

    init {
        // There are two elements: index 0 is key and index 1 is correct. The indices in both
        // deserialize and serialize follow this order.
        val desc = PluginGeneratedSerialDescriptor("app.EvsaTor.Training.TrainingWord.Variants.Variant", TrainingWordVariantSerializer, 2)
        desc.addElement("key", true)
        desc.addElement("correct", true)
        descriptor = desc
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
         StringSerializer,
         BooleanSerializer
    )

    override fun deserialize(decoder: Decoder): HiddenTitle {
        val dsc: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(dsc)

        var variant: HiddenTitle? = null
        // Bit 0x1 marks key and 0x2 marks correct. For example, input holding only correct: true
        // leaves 0x2, giving title "" and hidden true.
        var bitField: Int = 0
        var title: String? = null
        var hidden: Boolean = false
        while (true) {
            // Any index other than 0 or 1 throws UnknownFieldException, and -1 ends the loop.
            when (val index = input.decodeElementIndex(dsc)) {
                -1 -> break
                0 -> {
                    title = input.decodeStringElement(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    hidden = input.decodeBooleanElement(dsc, index)
                    bitField = bitField or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(dsc)
        // Missing elements take the defaults below, so an empty object decodes to key "" and
        // correct false.
        variant = HiddenTitle()
        variant.title = if ((bitField and 0x1) == 0)
            ""
        else
            title!!
        variant.hidden = if ((bitField and 0x2) == 0)
            false
        else
            hidden

        // variant was assigned just above, so the !! cannot fail here.
        return variant!!
    }

    override fun serialize(encoder: Encoder, value: HiddenTitle) {
        val dsc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(dsc)

        // Unless output.shouldEncodeElementDefault(dsc) is true, values equal to the decode defaults are left out, so
        // encoding and decoding stay symmetric.
        if (output.shouldEncodeElementDefault(dsc, 0) || value.title != "") {
            output.encodeStringElement(dsc, 0, value.title)
        }
        if (output.shouldEncodeElementDefault(dsc, 1) || value.hidden) {
            output.encodeBooleanElement(dsc, 1, value.hidden)
        }
        output.endStructure(dsc)
    }
}
