/*
 * Reads and writes a PriceText as a two-element structure, in which the element named duration
 * maps to currency and the element named enclosure maps to formatted. Decoding records which
 * elements were seen in a bit mask and builds the result afterwards. Encoding leaves out null
 * fields unless the encoder asks for defaults. The file-level suppression allows use of
 * kotlinx.serialization's internal GeneratedSerializer and PluginGeneratedSerialDescriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PodcastPreviewPropertiesSerializer : GeneratedSerializer<PriceText> {
    /**
     * Both elements are optional, so either may be missing from input; their order fixes the
     * indices 0 and 1 used below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PodcastPreview.Properties", this, 2).apply {
        addElement("duration", true)
        addElement("enclosure", true)
    }

    override fun deserialize(decoder: Decoder): PriceText {
        // Bit 1 marks element 0 and bit 2 marks element 1; a field read as null and a field never
        // read both end up null.
        var seen1 = 0
        var currency: String? = null
        var formatted: String? = null
        val input = decoder.beginStructure(descriptor)
        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    currency = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), currency)
                    seen1 = seen1 or 1
                }
                1 -> {
                    formatted = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), formatted)
                    seen1 = seen1 or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Fields are assigned after endStructure, and an element absent from input is set to null
        // explicitly rather than left at PriceText's own default.
        val instance = PriceText()
        if ((seen1 and 1) == 0) instance.currency = null else instance.currency = currency
        if ((seen1 and 2) == 0) instance.formatted = null else instance.formatted = formatted
        return instance
    }

    override fun serialize(encoder: Encoder, value: PriceText) {
        val formatted = value.formatted
        val currency = value.currency
        val output = encoder.beginStructure(descriptor)
        // A null field is skipped unless the encoder encodes defaults, and decoding an absent
        // field gives null again, so null survives the round trip.
        if (output.shouldEncodeElementDefault(descriptor, 0) || currency != null) output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), currency)
        if (output.shouldEncodeElementDefault(descriptor, 1) || formatted != null) output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), formatted)
        output.endStructure(descriptor)
    }

    /**
     * Nullable string serializers in element order, matching the descriptor's two elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer().nullable, String.serializer().nullable)
    }
}
