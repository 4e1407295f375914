/*
 * Reads and writes CatalogPreviews as a three-slot structure named title, urlParameters and
 * previews, with the element type of the previews list supplied at construction. Every use of the
 * list slot wraps elementSerializer in a new ArrayListSerializer. This holds in childSerializers,
 * serialize and deserialize alike, and typeParametersSerializers reports elementSerializer as the
 * one type argument. deserialize marks the slots it finds in a bitmask before it fills a fresh
 * CatalogPreviews, and any slot that is missing ends up null.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Handles CatalogPreviews with elements of any type. elementSerializer is used for the entries of
 * the previews list in slot 2, through ArrayListSerializer(elementSerializer).
 */
class CatalogPreviewsSerializer(val elementSerializer: KSerializer<*>) : GeneratedSerializer<Any> {
    /**
     * Each slot is added as optional, so a decoder accepts input that lacks it. Indices 0, 1 and 2
     * follow this addElement order, and the when branches in deserialize match them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.MainCatalogContent.Previews", this, 3).apply {
            addElement("title", true)
            addElement("urlParameters", true)
            addElement("previews", true)
        }

    /**
     * There is exactly one entry, the serializer given to the constructor.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return arrayOf(elementSerializer)
    }

    /**
     * The order must match the descriptor slots: title, urlParameters, then the list of elements.
     * All three are nullable, like the properties they hold.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable, StringSerializer.nullable,
            ArrayListSerializer(elementSerializer).nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // A value that is not a CatalogPreviews fails here with ClassCastException, before
        // beginStructure is called.
        val catalogPreviews = value as CatalogPreviews
        val urlParameters: String? = catalogPreviews.urlParameters
        val previews = catalogPreviews.previews
        val title = catalogPreviews.title
        val outputClassSerial: CompositeEncoder = encoder.beginStructure(descriptor)
        // Slots are written in the order title, urlParameters, previews. A null field is skipped
        // unless shouldEncodeElementDefault(descriptor, 0) is true.
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 0) || title != null) {
            outputClassSerial.encodeNullableSerializableElement(descriptor, 0, StringSerializer, title)
        }
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 1) || urlParameters != null) {
            outputClassSerial.encodeNullableSerializableElement(descriptor, 1, StringSerializer, urlParameters)
        }
        if (outputClassSerial.shouldEncodeElementDefault(descriptor, 2) || previews != null) {
            // The list serializer is cast to KSerializer<Any?> so that it accepts the nullable
            // previews value.
            outputClassSerial.encodeNullableSerializableElement(
                descriptor,
                2,
                ArrayListSerializer(elementSerializer) as KSerializer<Any?>,
                previews
            )
        }
        outputClassSerial.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        val inputClassSerial = decoder.beginStructure(descriptor)
        // Each bit marks a field that was present in the input
        var set = 0
        var urlParameters: String? = null
        var previews: List<*>? = null
        var title: String? = null

        // The loop ends only when decodeElementIndex returns -1. Any other index outside 0 to 2
        // throws UnknownFieldException.
        loop@ while (true) {
            when (val read = inputClassSerial.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // The value read so far is passed back as the previous value, so a repeated
                    // slot is decoded again over it.
                    title = inputClassSerial.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        StringSerializer,
                        title
                    ) as String?
                    set = set or 1
                }
                1 -> {
                    urlParameters = inputClassSerial.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        StringSerializer,
                        urlParameters
                    ) as String?
                    set = set or 2
                }
                2 -> {
                    previews = inputClassSerial.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        ArrayListSerializer(elementSerializer),
                        previews
                    ) as List<*>?
                    set = set or 4
                }
                else -> throw UnknownFieldException(read)
            }
        }
        // endStructure runs once the end marker has been read, before the result is built.
        inputClassSerial.endStructure(descriptor)
        // Example: input holding only previews leaves set = 4. Bits 1 and 2 are clear, so title
        // and urlParameters become null and previews takes the decoded list.
        val mainCatalogContent_Previews = CatalogPreviews()
        // A clear bit gives null, and so does a slot that was present with a null value, because
        // the locals start at null.
        if (set and 1 == 0) {
            mainCatalogContent_Previews.title = null
        } else {
            mainCatalogContent_Previews.title = title
        }
        if (set and 2 == 0) {
            mainCatalogContent_Previews.urlParameters = null
        } else {
            mainCatalogContent_Previews.urlParameters = urlParameters
        }
        if (set and 4 == 0) {
            mainCatalogContent_Previews.previews = null
        } else {
            mainCatalogContent_Previews.previews = previews
        }
        return mainCatalogContent_Previews
    }
}
