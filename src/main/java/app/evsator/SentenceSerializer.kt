/*
 * Converts a TagGroup to and from a five-element sentence structure: audio, start, end, pieces and
 * text. serialize leaves out each element that still holds its default, unless the encoder asks
 * for defaults, so the output stays compact. deserialize reads whatever elements arrive in any
 * order and records them as bits in a mask. TagGroup's constructor receives that mask together
 * with the values read. The pieces list goes through PhraseJsonTransform.INSTANCE in both
 * directions.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import app.net.ErrorHandler
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object SentenceSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Every element is marked optional (true), so a structure missing any of them still
        // decodes.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookParagraph.Content.Sentence", this, 5)
        serialDescriptor.addElement("audio", true)
        serialDescriptor.addElement("start", true)
        serialDescriptor.addElement("end", true)
        serialDescriptor.addElement("pieces", true)
        serialDescriptor.addElement("text", true)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val sentence = value as TagGroup
        val text = sentence.tagsText
        val pieces = sentence.tags
        val end = sentence.threshold
        val start = sentence.weight
        // Field mapping: title goes to audio, weight to start, threshold to end, tags to pieces
        // and tagsText to text.
        val audio = sentence.title
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        // Each element is written when shouldEncodeElementDefault(cls) is true or when it differs from its default: an
        // empty string, 0.0f or an empty list.
        if (output.shouldEncodeElementDefault(cls, 0) || audio != "") {
            output.encodeStringElement(cls, 0, audio)
        }
        if (output.shouldEncodeElementDefault(cls, 1) || start.compareTo(0.0f) != 0) {
            output.encodeFloatElement(cls, 1, start)
        }
        if (output.shouldEncodeElementDefault(cls, 2) || end.compareTo(0.0f) != 0) {
            output.encodeFloatElement(cls, 2, end)
        }
        // Equality against emptyList means that any empty list of pieces is omitted.
        if (output.shouldEncodeElementDefault(cls, 3) || pieces != emptyList<ScoreWeights>()) {
            output.encodeSerializableElement(cls, 3, PhraseJsonTransform.INSTANCE, pieces)
        }
        // text is skipped when it equals the joined pieces
        if (output.shouldEncodeElementDefault(cls, 4) || text != sentence.tags.joinToString("", transform = ErrorHandler(18) as (Any?) -> CharSequence)) {
            output.encodeStringElement(cls, 4, text)
        }
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        var i = 0
        var audio: String? = null
        var pieces: List<ScoreWeights?>? = null
        var text: String? = null
        var start = 0.0f
        var end = 0.0f
        var more = true
        while (more) {
            // The loop ends at -1; the bits are audio 1, start 2, end 4, pieces 8 and text 0x10,
            // so input with only audio and text gives i = 0x11.
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index != 4) {
                                    // Any index outside 0..4 throws UnknownFieldException.
                                    throw UnknownFieldException(index)
                                } else {
                                    text = input.decodeStringElement(cls, 4)
                                    i = i or 0x10
                                }
                            } else {
                                // The pieces decoded so far are passed in as the previous value
                                // for this element.
                                pieces = input.decodeSerializableElement(cls, 3, PhraseJsonTransform.INSTANCE, pieces) as List<ScoreWeights?>?
                                i = i or 8
                            }
                        } else {
                            end = input.decodeFloatElement(cls, 2)
                            i = i or 4
                        }
                    } else {
                        start = input.decodeFloatElement(cls, 1)
                        i = i or 2
                    }
                } else {
                    audio = input.decodeStringElement(cls, 0)
                    i = i or 1
                }
            } else {
                more = false
            }
        }
        input.endStructure(cls)
        // Elements that never arrived reach TagGroup as null or 0.0f, and its unset bits in i show
        // they were missing.
        return TagGroup(i, audio, start, end, pieces, text)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order must match the descriptor, with PhraseJsonTransform.INSTANCE at index 3 for
        // pieces.
        return arrayOf(
            String.serializer(), Float.serializer(), Float.serializer(), PhraseJsonTransform.INSTANCE, String.serializer()
        )
    }
}
