/*
 * Reads and writes RemoteResource as a seven-element structure, with every element optional.
 * deserialize loops over element indices and decodes each one into a local. It records each
 * element in a bit mask and passes the mask, along with all the values, to the RemoteResource
 * constructor. serialize writes an element only when it differs from its default or the encoder
 * asks for defaults. The categories element uses entry 4 of RemoteResource.serializers in
 * decoding, in encoding and in childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object BlogPreviewSerializer : GeneratedSerializer<RemoteResource> {
    override fun deserialize(decoder: Decoder): RemoteResource {
        val dec = decoder
        val desc = descriptor
        var idValue = 0
        var titleValue = ""
        var thumbValue = ""
        var urlValue = ""
        var catsValue: List<String>? = null
        var commentsValue = 0
        var webUrlValue = ""
        var prop = true
        // Bit mask of the fields present in the input
        var localPos = 0
        val composite = dec.beginStructure(desc)
        while (prop) {
            val field = composite.decodeElementIndex(desc)
            when (field) {
                -1 -> prop = false
                0 -> { idValue = composite.decodeIntElement(desc, 0); localPos = localPos or 1 }
                1 -> { titleValue = composite.decodeStringElement(desc, 1); localPos = localPos or 2 }
                2 -> { thumbValue = composite.decodeStringElement(desc, 2); localPos = localPos or 4 }
                3 -> { urlValue = composite.decodeStringElement(desc, 3); localPos = localPos or 8 }
                // The previous catsValue is passed as the old value, so a repeated categories
                // element is given to the decoder together with what was already read.
                4 -> { catsValue = composite.decodeSerializableElement(desc, 4, RemoteResource.serializers[4].value as KSerializer<List<String>?>, catsValue); localPos = localPos or 16 }
                5 -> { commentsValue = composite.decodeIntElement(desc, 5); localPos = localPos or 32 }
                6 -> { webUrlValue = composite.decodeStringElement(desc, 6); localPos = localPos or 64 }
                else -> throw UnknownFieldException(field)
            }
        }
        composite.endStructure(desc)
        // The mask tells the constructor which values were really read; for example, input with
        // only id and url gives 1 or 8 = 9.
        return RemoteResource(localPos, idValue, titleValue, thumbValue, urlValue, catsValue, commentsValue, webUrlValue)
    }

    /**
     * The order in which elements are added fixes the indices 0 to 6 that deserialize, serialize
     * and childSerializers all rely on.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BlogPreview", this, 7).apply {
        addElement("id", isOptional = true)
        addElement("title", isOptional = true)
        addElement("thumbnailUrl", isOptional = true)
        addElement("url", isOptional = true)
        addElement("categories", isOptional = true)
        addElement("commentsCount", isOptional = true)
        addElement("webUrl", isOptional = true)
    }

    /**
     * Entries follow the descriptor order; only categories needs a serializer from
     * RemoteResource.serializers.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val descriptorsList = RemoteResource.serializers
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            descriptorsList[4].value as KSerializer<*>,
            Int.serializer(),
            String.serializer()
        )
    }

    override fun serialize(encoder: Encoder, value: RemoteResource) {
        val enc = encoder
        val instance = value
        val desc = descriptor
        val composite = enc.beginStructure(desc)
        val descriptors = RemoteResource.serializers
        var mustWrite = composite.shouldEncodeElementDefault(desc, 0)
        // The id element is taken from the version property and is skipped when that is 0.
        if (mustWrite || instance.version != 0) composite.encodeIntElement(desc, 0, instance.version)
        mustWrite = composite.shouldEncodeElementDefault(desc, 1)
        // The title is written after AppUtils.unescapeHtml. It is skipped only when the unescaped
        // text is empty.
        if (mustWrite || AppUtils.unescapeHtml(instance.title) != "") composite.encodeStringElement(desc, 1, AppUtils.unescapeHtml(instance.title))
        mustWrite = composite.shouldEncodeElementDefault(desc, 2)
        if (mustWrite || instance.description != "") composite.encodeStringElement(desc, 2, instance.description)
        mustWrite = composite.shouldEncodeElementDefault(desc, 3)
        if (mustWrite || instance.path != "") composite.encodeStringElement(desc, 3, instance.path)
        mustWrite = composite.shouldEncodeElementDefault(desc, 4)
        // Categories are compared with an empty list, so an empty list is skipped while a null one
        // is still written.
        if (mustWrite || instance.items != emptyList<String>()) composite.encodeSerializableElement(desc, 4, descriptors[4].value as KSerializer<List<String>?>, instance.items)
        mustWrite = composite.shouldEncodeElementDefault(desc, 5)
        if (mustWrite || instance.count != 0) composite.encodeIntElement(desc, 5, instance.count)
        // Only a url that differs from the site root joined with the path is written out.
        mustWrite = composite.shouldEncodeElementDefault(desc, 6)
        // The web address defaults to the site root followed by the path
        if (mustWrite || instance.url != "https://service.example${instance.path}") composite.encodeStringElement(desc, 6, instance.url)
        composite.endStructure(desc)
    }
}
