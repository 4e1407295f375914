/*
 * Reads and writes a PodcastMeta as a structure of ten optional elements whose serial names differ
 * from the properties they fill: id to id, text to title, lemma to author, pos to description, ner
 * to imageUrl, after to feedUrl, offset to episodeCount, offsetEnd to durationSeconds, piece_index
 * to sizeBytes and index to rank. deserialize collects each value into a local and sets a presence
 * bit, then builds a fresh PodcastMeta in which missing elements get defaults. serialize omits
 * values equal to those defaults, which are 0 or an empty string, except offsetEnd, whose default
 * is 7 on both sides.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

object TokenSerializer2 : GeneratedSerializer<PodcastMeta> {

    /**
     * The position of each addElement call is the element index that every other member uses.
     * Inserting or reordering one element shifts all later indexes, so the decode branches, bit
     * shifts, childSerializers and encode calls must change together.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.Podcast.Paragraph.Sentence.Piece.Token", this, 10).apply {
            addElement("id", true)
            addElement("text", true)
            addElement("lemma", true)
            addElement("pos", true)
            addElement("ner", true)

            addElement("after", true)
            addElement("offset", true)
            addElement("offsetEnd", true)
            addElement("piece_index", true)
            addElement("index", true)
        }

    /**
     * One serializer per element in descriptor order: an Int, five Strings, then four Ints,
     * matching the decode and encode calls for each index.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
        IntSerializer,
    )

    override fun deserialize(decoder: Decoder): PodcastMeta {
        val decoderInput = decoder.beginStructure(descriptor)
        var isDone = false
        // The locals hold the last value read for each element, so if an index is returned twice,
        // the later value wins and its bit stays set.
        var declaredId = 0
        var text = ""
        var lemma = ""
        var pos = ""
        var vc = ""
        var after = ""
        var offset = 0
        var declaredOffsetEnd = 0
        var declaredIndex = 0
        var pieceIndex = 0
        // one bit per element that was present in the input
        var validBitValues = 0
        // Element i sets bit 1 shl i. For input holding only text and offsetEnd, the mask becomes
        // (1 shl 1) or (1 shl 7) = 2 + 128 = 130.
        while (!isDone) {
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                0 -> {
                    declaredId = decoderInput.decodeIntElement(descriptor, 0)
                    validBitValues = validBitValues or (1 shl 0)
                }

                1 -> {
                    text = decoderInput.decodeStringElement(descriptor, 1)
                    validBitValues = validBitValues or (1 shl 1)
                }

                2 -> {
                    lemma = decoderInput.decodeStringElement(descriptor, 2)
                    validBitValues = validBitValues or (1 shl 2)
                }

                3 -> {
                    pos = decoderInput.decodeStringElement(descriptor, 3)
                    validBitValues = validBitValues or (1 shl 3)
                }

                4 -> {
                    vc = decoderInput.decodeStringElement(descriptor, 4)
                    validBitValues = validBitValues or (1 shl 4)
                }

                5 -> {
                    after = decoderInput.decodeStringElement(descriptor, 5)
                    validBitValues = validBitValues or (1 shl 5)
                }

                6 -> {
                    offset = decoderInput.decodeIntElement(descriptor, 6)
                    validBitValues = validBitValues or (1 shl 6)
                }


                7 -> {
                    declaredOffsetEnd = decoderInput.decodeIntElement(descriptor, 7)
                    validBitValues = validBitValues or (1 shl 7)
                }

                8 -> {
                    pieceIndex = decoderInput.decodeIntElement(descriptor, 8)
                    validBitValues = validBitValues or (1 shl 8)
                }

                9 -> {
                    declaredIndex = decoderInput.decodeIntElement(descriptor, 9)
                    validBitValues = validBitValues or (1 shl 9)
                }

                -1 -> {
                    isDone = true
                }

                else -> {
                    // Any index outside 0 to 9 ends decoding with UnknownFieldException before
                    // endStructure is reached.
                    throw UnknownFieldException(index)
                }
            }
        }
        decoderInput.endStructure(descriptor)
        // Each property takes the decoded local only when its bit is set. With the mask of 130
        // from the example, title and durationSeconds come from the input and the other eight
        // properties get defaults.
        return PodcastMeta().apply {
            this.id = when (validBitValues and (1 shl 0)) {
                0 -> 0
                else -> declaredId
            }
            this.title = when (validBitValues and (1 shl 1)) {
                0 -> ""
                else -> text
            }

            this.author = when (validBitValues and (1 shl 2)) {
                0 -> ""
                else -> lemma
            }
            this.description = when (validBitValues and (1 shl 3)) {
                0 -> ""
                else -> pos
            }
            this.imageUrl = when (validBitValues and (1 shl 4)) {
                0 -> ""
                else -> vc
            }
            this.feedUrl = when (validBitValues and (1 shl 5)) {
                0 -> ""
                else -> after
            }
            this.episodeCount = when (validBitValues and (1 shl 6)) {
                0 -> 0
                else -> offset
            }

            // A missing offsetEnd yields 7, not 0, and serialize skips exactly the value 7, so
            // both directions share this default.
            this.durationSeconds = when (validBitValues and (1 shl 7)) {
                0 -> 7
                else -> declaredOffsetEnd
            }

            // Element 9 (index) fills rank and element 8 (piece_index) fills sizeBytes. The order
            // of these two assignments does not change the result.
            this.rank = when (validBitValues and (1 shl 9)) {
                0 -> 0
                else -> declaredIndex
            }
            this.sizeBytes = when (validBitValues and (1 shl 8)) {
                0 -> 0
                else -> pieceIndex
            }

        }
    }

    /**
     * Each element is written only when shouldEncodeElementDefault(descriptor, 0) is true or the value differs from its
     * missing-element default. Because of this, an omitted element decodes back to the same value.
     */
    override fun serialize(encoder: Encoder, value: PodcastMeta) {
        // All ten properties are read into locals before beginStructure, and each is compared
        // below with its decode default.
        val index = value.rank
        val pieceIndex = value.sizeBytes
        val offsetEnd = value.durationSeconds
        val offset = value.episodeCount
        val after = value.feedUrl
        val ner = value.imageUrl
        val pos = value.description
        val lemma = value.author
        val text = value.title
        val id = value.id
        val encoderOutput = encoder.beginStructure(descriptor)
        // `or` on Boolean does not short-circuit, so shouldEncodeElementDefault(descriptor, 0) is called for every element.
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 0) or (id != 0)) {
            encoderOutput.encodeIntElement(descriptor, 0, id)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 1) or (text != "")) {
            encoderOutput.encodeStringElement(descriptor, 1, text)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 2) or (lemma != "")) {
            encoderOutput.encodeStringElement(descriptor, 2, lemma)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 3) or (pos != "")) {
            encoderOutput.encodeStringElement(descriptor, 3, pos)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 4) or (ner != "")) {
            encoderOutput.encodeStringElement(descriptor, 4, ner)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 5) or (after != "")) {
            encoderOutput.encodeStringElement(descriptor, 5, after)
        }
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 6) or (offset != 0)) {
            encoderOutput.encodeIntElement(descriptor, 6, offset)
        }
        // This compares with 7, the decode default for this element. A durationSeconds of 0 is
        // written, while 7 is left out unless defaults are forced.
        if (encoderOutput.shouldEncodeElementDefault(descriptor, 7) or (offsetEnd != 7)) {
            encoderOutput.encodeIntElement(descriptor, 7, offsetEnd)
        }

        if (encoderOutput.shouldEncodeElementDefault(descriptor, 8) or (pieceIndex != 0)) {
            encoderOutput.encodeIntElement(descriptor, 8, pieceIndex)
        }

        if (encoderOutput.shouldEncodeElementDefault(descriptor, 9) or (index != 0)) {
            encoderOutput.encodeIntElement(descriptor, 9, index)
        }
        encoderOutput.endStructure(descriptor)
    }
}
