/*
 * Reads and writes HtmlTextItem as seven optional elements: BaseItem's isFree at index 0, then
 * title, body, subtitle, hasBonus, rawText and rawBody. Writing hands element 0 to
 * BaseItem.writeSelf. Each later string is written only when non-null and hasBonus only when true,
 * unless the format encodes defaults. Reading gathers every element into locals along with a bit
 * mask of the indices seen, because the item is built only after the structure ends, from the mask
 * and isFree. The other fields are set on it afterwards.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for HtmlTextItem (HtmlTextItemCompanion). Element 0 is BaseItem's isFree, written through
 * BaseItem.writeSelf as in the other BaseItem serializers; then HtmlTextItem's field names in their declared order
 * (decision D1). The constructor takes the mask of the elements read and isFree. Serial name after the serializer (pick).
 */
object PerevodilkaPreviewSerializer : GeneratedSerializer<HtmlTextItem> {
    /**
     * The index order here is the order that childSerializers, the write checks and the mask bits
     * follow: element i sets bit 1 shl i.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PerevodilkaPreview", this, 7).apply {
        addElement("isFree", true)
        addElement("title", true)
        addElement("body", true)
        addElement("subtitle", true)
        addElement("hasBonus", true)
        addElement("rawText", true)
        addElement("rawBody", true)
    }

    /**
     * The two booleans are not nullable, while the five strings accept an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, BooleanSerializer,
        StringSerializer.nullable, StringSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: HtmlTextItem) {
        val output = encoder.beginStructure(descriptor)
        BaseItem.writeSelf(value, output, descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.title != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.title)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.body != null) output.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.body)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.subtitle != null) output.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.subtitle)
        // A false hasBonus equals its default and is left out, so reading an item back without the
        // key still gives false.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.hasBonus) output.encodeBooleanElement(descriptor, 4, value.hasBonus)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.rawText != null) output.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.rawText)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.rawBody != null) output.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.rawBody)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): HtmlTextItem {
        val input = decoder.beginStructure(descriptor)
        // For example, input holding isFree, title and hasBonus sets bits 1, 2 and 16, so the mask
        // is 19; an empty object leaves the mask at 0.
        var mask = 0
        var isFree = false
        var title: String? = null
        var body: String? = null
        var subtitle: String? = null
        var hasBonus = false
        var rawText: String? = null
        var rawBody: String? = null
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> { isFree = input.decodeBooleanElement(descriptor, 0); mask = mask or 1 }
                1 -> { title = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, title); mask = mask or 2 }
                2 -> { body = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, body); mask = mask or 4 }
                3 -> { subtitle = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, subtitle); mask = mask or 8 }
                4 -> { hasBonus = input.decodeBooleanElement(descriptor, 4); mask = mask or 16 }
                5 -> { rawText = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, rawText); mask = mask or 32 }
                6 -> { rawBody = input.decodeNullableSerializableElement(descriptor, 6, StringSerializer, rawBody); mask = mask or 64 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The constructor gets the mask and isFree. title through rawBody are assigned after it,
        // so each ends as the value read or as its local's starting null or false.
        val item = HtmlTextItem(mask, isFree)
        item.title = title
        item.body = body
        item.subtitle = subtitle
        item.hasBonus = hasBonus
        item.rawText = rawText
        item.rawBody = rawBody
        return item
    }
}
