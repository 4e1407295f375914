/*
 * Reads and writes a LocalizedText as a structure with two optional string keys, text and
 * voice_url. deserialize keeps whichever strings appear, marks each in a two-bit mask, and hands
 * the mask and strings to the LocalizedText constructor. serialize writes original under text and
 * translation under voice_url, leaving out empty strings unless the format encodes defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RightSerializer : GeneratedSerializer<LocalizedText> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening.Right", this, 2)
            .apply {
                addElement("text", true)
                addElement("voice_url", true)
            }

    override fun deserialize(decoder: Decoder): LocalizedText {
        val composite = decoder.beginStructure(descriptor)
        // One bit per field that was present in the input
        var seen = 0
        var textArg: String? = null
        var urlArg: String? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // A repeated text key overwrites the earlier string, since no previous value
                    // is passed to decodeStringElement.
                    textArg = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    urlArg = composite.decodeStringElement(descriptor, 1)
                    // With both keys present the mask is 0x1 | 0x2 = 0x3. An empty object gives 0
                    // and two null strings.
                    seen = seen or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return LocalizedText(seen, textArg, urlArg)
    }

    override fun serialize(encoder: Encoder, value: LocalizedText) {
        val data = value
        val voiceUrl = data.translation

        val composite = encoder.beginStructure(descriptor)
        // With defaults off, original = "Hi" and translation = "" encode as just the text key. An
        // empty original is dropped in the same way.
        val hasText = composite.shouldEncodeElementDefault(descriptor, 0) || data.original != ""
        if (hasText) {
            composite.encodeStringElement(descriptor, 0, data.original)
        }
        val hasUrl = composite.shouldEncodeElementDefault(descriptor, 1) || voiceUrl != ""
        if (hasUrl) {
            composite.encodeStringElement(descriptor, 1, voiceUrl)
        }
        composite.endStructure(descriptor)
    }

    /**
     * Both elements are non-null strings, matching the decodeStringElement calls in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        StringSerializer,
        StringSerializer
    )
}
