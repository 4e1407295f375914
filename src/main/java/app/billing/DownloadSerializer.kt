/*
 * Converts the three-field download record between encoded form and a SettingsRecord, mapping
 * filename, url and failsCount onto key, value and startOffset. deserialize reads elements in
 * whatever order the decoder reports them and records each index it saw in a bit mask, so absent
 * fields fall back to an empty string or zero. serialize writes the same three indices and never
 * writes endOffset.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.billing

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** Serializer for the "app.Download" record. */
object DownloadSerializer : GeneratedSerializer<SettingsRecord> {
    /**
     * Three elements, in the order deserialize and serialize use as indices 0, 1 and 2.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.Download",
        this,
        3
    ).also {
        // Passing true marks each element optional, so input that omits it still decodes.
        it.addElement("filename", true)
        it.addElement("url", true)
        it.addElement("failsCount", true)
    }

    /**
     * The order must match element indices 0, 1 and 2: two strings, then an int.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            IntSerializer
        )
    }

    override fun deserialize(decoder: Decoder): SettingsRecord {
        val composite = decoder.beginStructure(descriptor)
        var filename: String? = null
        var url: String? = null
        var failsCount = 0
        // Bit n is set once element n has been read; for example, reading only url and failsCount
        // leaves 0b110, which is 6.
        var bitMask0 = 0

        loop@ while (true) {
            // -1 ends the read; any other index throws UnknownFieldException.
            when (val it = composite.decodeElementIndex(descriptor)) {
                0 -> {
                    filename = composite.decodeStringElement(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                1 -> {
                    url = composite.decodeStringElement(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                2 -> {
                    failsCount = composite.decodeIntElement(descriptor, it)
                    bitMask0 = bitMask0 or (1 shl it)
                }
                -1 -> break@loop
                else -> throw UnknownFieldException(it)
            }
        }
        composite.endStructure(descriptor)
        return SettingsRecord().apply {
            // With mask 6, key becomes an empty string while value and startOffset take the
            // decoded url and failsCount; a set bit means the field was assigned, so the !! holds.
            key = if ((bitMask0 and 1) == 0) "" else filename!!
            value = if ((bitMask0 and (1 shl 1)) == 0) "" else url!!
            startOffset = if ((bitMask0 and (1 shl 2)) == 0) 0 else failsCount
            // endOffset has no encoded element, so every decoded record gets 0 here.
            endOffset = 0
        }
    }

    override fun serialize(
        encoder: Encoder,
        value: SettingsRecord
    ) {
        val composite = encoder.beginStructure(descriptor)
        // Fields equal to their defaults ("" or 0) are skipped unless composite.shouldEncodeElementDefault(descriptor) is
        // true. Decoding restores the same defaults, so the round trip holds.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.key != ""
        ) {
            composite.encodeStringElement(descriptor, 0, value.key)
        }
        if (composite.shouldEncodeElementDefault(
                descriptor, 1
            ) || value.value != ""
        ) {
            composite.encodeStringElement(descriptor, 1, value.value)
        }
        if (composite.shouldEncodeElementDefault(
                descriptor, 2
            ) || value.startOffset != 0
        ) {
            composite.encodeIntElement(descriptor, 2, value.startOffset)
        }
        composite.endStructure(descriptor)
    }
}
