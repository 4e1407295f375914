/*
 * Maps a structure with two optional elements, "duration" and "phrases_count", onto Media, and
 * stores phrases_count in Media.url. deserialize loops over element indexes and records the
 * elements it sees in a bitmask. It then fills in defaults for any element that is absent: 0.0f
 * for duration and "0" for url. serialize writes an element only when it differs from that
 * default, or when the format asks for defaults. The file-level suppressions allow the internal
 * GeneratedSerializer and PluginGeneratedSerialDescriptor types to be used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DialogPreviewPropertiesSerializer : GeneratedSerializer<Media> {
    override val descriptor: SerialDescriptor
    init {
        // The element count 2 must match the addElement calls. The true flag marks each element
        // optional, so input that lacks either element still decodes.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DialogPreview.Properties", DialogPreviewPropertiesSerializer, 2)
        serialDescriptor.addElement("duration", true)
        serialDescriptor.addElement("phrases_count", true)
        descriptor = serialDescriptor
    }

    /**
     * The order follows the descriptor indexes: 0 is duration as a Float and 1 is phrases_count as
     * a String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Float.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): Media {
        var duration = 0.0f
        var phrasesCount: String? = null
        val beginStructure = decoder.beginStructure(descriptor)
        // bit 0: duration was read, bit 1: phrases_count was read
        var seen = 0

        var decoding = true
        // decodeElementIndex returns -1 at the end of the structure, and any index other than 0 or
        // 1 is rejected.
        while (decoding) {
            val index = beginStructure.decodeElementIndex(descriptor)
            if (index == -1) {
                decoding = false
            } else if (index != 0) {
                if (index != 1) {
                    throw UnknownFieldException(index)
                } else {
                    phrasesCount = beginStructure.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
            } else {
                duration = beginStructure.decodeFloatElement(descriptor, 0)
                seen = seen or 1
            }
        }
        beginStructure.endStructure(descriptor)

        val result = Media()
        // Example: the input {"duration": 1.5} leaves seen at 1, so duration becomes 1.5 and url
        // falls back to "0".
        if ((seen and 1) == 0) result.duration = 0.0f else result.duration = duration
        if ((seen and 2) == 0) result.url = "0" else result.url = phrasesCount!!
        return result
    }

    override fun serialize(encoder: Encoder, value: Media) {
        val phrasesCount = value.url
        val duration = value.duration
        val beginStructure = encoder.beginStructure(descriptor)
        // This matches the fallbacks in deserialize. A Media with duration 0.0f and url "0"
        // encodes as an empty structure, unless the format asks for defaults, and it decodes back
        // to the same values.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || !duration.equals(0.0f)) {
            beginStructure.encodeFloatElement(descriptor, 0, duration)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || phrasesCount != "0") {
            beginStructure.encodeStringElement(descriptor, 1, phrasesCount)
        }
        beginStructure.endStructure(descriptor)
    }
}
