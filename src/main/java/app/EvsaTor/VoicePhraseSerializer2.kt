/*
 * Reads and writes a TextContent as a structure of two optional strings, phrase and voice_url.
 * deserialize gathers whichever keys appear, sets one bit per key in a mask, and passes the mask
 * with both strings to the TextContent constructor. serialize takes text for phrase and hint for
 * voice_url, writing each only when it is non-empty or defaults are encoded.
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

object VoicePhraseSerializer2 : GeneratedSerializer<TextContent> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening.VoicePhrase", this, 2)
            .apply {
                addElement("phrase", true)
                addElement("voice_url", true)
            }

    override fun deserialize(decoder: Decoder): TextContent {
        val composite = decoder.beginStructure(descriptor)
        // One bit per field that was present in the input
        var seen = 0
        var phraseArg: String? = null
        var voiceArg: String? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    // A repeated phrase key overwrites the earlier string, since no previous value
                    // is passed in.
                    phraseArg = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    voiceArg = composite.decodeStringElement(descriptor, 1)
                    // Mask example: with only voice_url present the mask is 0x2, and the phrase
                    // local stays null.
                    seen = seen or 0x2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return TextContent(seen, phraseArg, voiceArg)
    }

    override fun serialize(encoder: Encoder, value: TextContent) {
        val data = value
        val voiceUrl = data.hint
        val phrase = data.text

        val composite = encoder.beginStructure(descriptor)
        val hasPhrase = composite.shouldEncodeElementDefault(descriptor, 0) || phrase != ""
        if (hasPhrase) {
            composite.encodeStringElement(descriptor, 0, phrase)
        }
        // With defaults off, hint = "" writes no voice_url key, so the output is an empty object
        // when text is empty too.
        val hasVoiceUrl = composite.shouldEncodeElementDefault(descriptor, 1) || voiceUrl != ""
        if (hasVoiceUrl) {
            composite.encodeStringElement(descriptor, 1, voiceUrl)
        }
        composite.endStructure(descriptor)
    }

    /**
     * Two bare StringSerializer entries, one per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        StringSerializer,
        StringSerializer
    )
}
