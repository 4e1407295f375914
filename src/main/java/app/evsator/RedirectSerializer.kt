/*
 * Reads and writes a SingleTextHolder as an object with one optional string element, "url", which
 * maps to its text property. deserialize records whether "url" appeared and uses "" when it did
 * not. serialize leaves out an empty text unless the encoder asks for defaults, so "" comes back
 * as the same default.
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

object RedirectSerializer : GeneratedSerializer<SingleTextHolder> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.YandexResponse.Data.Redirect", RedirectSerializer, 1).apply {
            // Because "url" is marked optional, an object without it still decodes, and
            // deserialize then supplies "".
            addElement("url", true)
        }

    override fun deserialize(decoder: Decoder): SingleTextHolder {
        val desc = descriptor

        val input = decoder.beginStructure(desc)
        // urlField stays null unless element 0 is read, so bit 1 of idx tells whether it is
        // usable.
        var urlField: String? = null

        var idx = 0
        // Bit 1 of idx marks "url". Index -1 ends the object, and any other index throws
        // UnknownFieldException.
        loop@ while (true) when (val index = input.decodeElementIndex(desc)) {
            -1 -> break@loop
            0 -> {
                urlField = input.decodeStringElement(desc, 0)
                idx = idx or 1
            }
            else -> throw UnknownFieldException(index)
        }

        // endStructure runs before the result is built, so the whole object is consumed first.
        input.endStructure(desc)
        return SingleTextHolder().apply {
            // A missing "url" yields "". The !! runs only after urlField was assigned.
            text = if (idx and 1 == 0) "" else urlField!!
        }
    }

    /**
     * There is one entry for the single element, and the non-nullable StringSerializer matches
     * decodeStringElement above.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    override fun serialize(encoder: Encoder, value: SingleTextHolder) {
        val desc = descriptor

        val output = encoder.beginStructure(desc)
        val urlValue = value.text

        // An empty url is skipped unless output.shouldEncodeElementDefault(desc) is true, which matches the "" default
        // used when reading.
        if (output.shouldEncodeElementDefault(desc, 0) || urlValue != "") {
            output.encodeStringElement(desc, 0, urlValue)
        }

        output.endStructure(desc)
    }
}
