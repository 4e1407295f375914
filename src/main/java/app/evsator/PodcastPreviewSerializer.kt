/*
 * Reads and writes a PodcastPreview as a structure of fourteen elements, each of them optional.
 * deserialize keeps each element in a local that starts at a default and sets a presence bit for
 * each element it reads. It builds the object once decodeElementIndex signals the end. Nested
 * values go through PodcastPreviewPropertiesSerializer for properties and ProgressSerializer6 for
 * progress. serialize hands the writing of elements to PodcastPreview.write, so the rules for
 * skipping defaults on output live there.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

/**
 * Elements are indexed 0..13 in descriptor order. deserialize, childSerializers and
 * PodcastPreview.write must all follow that order.
 */
object PodcastPreviewSerializer : GeneratedSerializer<PodcastPreview> {
    /**
     * Adding, removing or moving an element shifts every index after it. The when branches, the
     * literal bit masks and childSerializers then all have to shift together.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.PodcastPreview", this, 14).apply {
            // Every element is added with optional set to true, so input that lacks any of them
            // still decodes.
            addElement("isFree", true)
            addElement("id", true)
            addElement("name", true)
            addElement("title", true)
            addElement("thumbnailUrl", true)
            addElement("previewPicUrl", true)
            addElement("properties", true)
            addElement("isLiked", true)
            addElement("numLikes", true)
            addElement("progress", true)
            addElement("accent", true)
            addElement("difficulty", true)
            addElement("phrasesCount", true)
            addElement("duration", true)
        }

    /**
     * Always returns a plain PodcastPreview. Podcast is declared with its own PodcastSerializer
     * and is not built here.
     */
    override fun deserialize(decoder: Decoder): PodcastPreview {
        val decoderInput = decoder.beginStructure(descriptor)
        // Only the -1 branch sets isDoing. Apart from an exception, the loop has no other exit.
        var isDoing = false
        // one bit per element that was present in the input
        var validBitValues = 0
        // isFree and isLiked start as false. An input that omits them can be told apart from an
        // explicit false only through bits 0 and 7.
        var isFree = false
        var id = ""
        var name = ""
        var title = ""
        var thumbnailUrl: String? = null
        var previewPicUrl: String? = null
        var properties: PriceText? = null
        var isLiked = false
        var numLikes = 0
        var progress: PriceInfo? = null
        var accent: String? = null
        var difficulty = 0
        var phrasesCount = 0
        var duration: String? = null
        // Loops until decodeElementIndex returns -1. Any index beyond 13 throws
        // UnknownFieldException.
        while (!isDoing) {
            when (val index = decoderInput.decodeElementIndex(descriptor)) {
                // If an element repeats, its local is overwritten, so the last occurrence wins and
                // its bit simply stays set.
                0 -> {
                    isFree = decoderInput.decodeBooleanElement(descriptor, 0)
                    // Bit 0 is set with a literal 1. For example, input that holds only isFree, id
                    // and duration gives 1 + 2 + 8192 = 8195.
                    validBitValues = validBitValues or 1
                }

                1 -> {
                    // id, name and title are decoded as non-null strings, unlike the nullable URL
                    // elements that follow.
                    id = decoderInput.decodeStringElement(descriptor, 1)
                    validBitValues = validBitValues or (1 shl 1)
                }

                2 -> {
                    name = decoderInput.decodeStringElement(descriptor, 2)
                    validBitValues = validBitValues or (1 shl 2)
                }

                3 -> {
                    title = decoderInput.decodeStringElement(descriptor, 3)
                    validBitValues = validBitValues or (1 shl 3)
                }

                4 -> {
                    // Nullable elements pass the current value back as the earlier one. The
                    // decoded result may be null even though the presence bit is set.
                    thumbnailUrl =
                        decoderInput.decodeNullableSerializableElement(descriptor, 4, StringSerializer, thumbnailUrl)
                    // The literal masks are 1 shl index: 16 is bit 4, 32 is bit 5, and so on up to
                    // 8192 for bit 13.
                    validBitValues = validBitValues or 16
                }

                5 -> {
                    previewPicUrl =
                        decoderInput.decodeNullableSerializableElement(
                            descriptor, 5, StringSerializer, previewPicUrl
                        )
                    validBitValues = validBitValues or 32
                }

                6 -> {
                    // The decoded object becomes the PriceText passed to the constructor as
                    // properties.
                    properties =
                        decoderInput.decodeNullableSerializableElement(
                            descriptor, 6, PodcastPreviewPropertiesSerializer, properties
                        )
                    validBitValues = validBitValues or 64
                }

                7 -> {
                    isLiked = decoderInput.decodeBooleanElement(descriptor, 7)
                    validBitValues = validBitValues or 128
                }

                8 -> {
                    // numLikes, difficulty and phrasesCount are plain Ints and are read with
                    // decodeIntElement, not a nullable call.
                    numLikes = decoderInput.decodeIntElement(descriptor, 8)
                    validBitValues = validBitValues or 256
                }

                9 -> {
                    // ProgressSerializer6 builds a PriceInfo whose own progress and ts fall back
                    // to 0f and 0 when they are absent.
                    progress =
                        decoderInput.decodeNullableSerializableElement(
                            descriptor, 9, ProgressSerializer6, progress
                        )
                    validBitValues = validBitValues or 512
                }

                10 -> {
                    accent =
                        decoderInput.decodeNullableSerializableElement(descriptor, 10, StringSerializer, accent)
                    validBitValues = validBitValues or 1024
                }

                11 -> {
                    difficulty = decoderInput.decodeIntElement(descriptor, 11)
                    validBitValues = validBitValues or 2048
                }

                12 -> {
                    phrasesCount = decoderInput.decodeIntElement(descriptor, 12)
                    validBitValues = validBitValues or 4096
                }

                13 -> {
                    duration =
                        decoderInput.decodeNullableSerializableElement(
                            descriptor, 13, StringSerializer, duration
                        )
                    // 8192 is the highest bit, so a mask with all fourteen elements present is
                    // 16383.
                    validBitValues = validBitValues or 8192
                }

                -1 -> {
                    // -1 is CompositeDecoder.DECODE_DONE. Setting the flag ends the while loop
                    // once this pass finishes.
                    isDoing = true
                }

                else -> {
                    throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure opened by beginStructure, before any value is used to build the
        // result.
        decoderInput.endStructure(descriptor)
        // The presence mask goes in as the first constructor argument, seen. Missing elements
        // arrive with the initial values above, such as false, "", 0 or null.
        return PodcastPreview(
            validBitValues,
            isFree,
            id,
            name,
            title,
            thumbnailUrl,
            previewPicUrl,
            properties,
            isLiked,
            numLikes,
            progress,
            accent,
            difficulty,
            phrasesCount,
            duration
        )
    }

    /**
     * The nullable wrappers at 4, 5, 6, 9, 10 and 13 match the elements read with
     * decodeNullableSerializableElement. The remaining elements are non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        PodcastPreviewPropertiesSerializer.nullable,
        BooleanSerializer,
        IntSerializer,
        ProgressSerializer6.nullable,
        StringSerializer.nullable,
        IntSerializer,
        IntSerializer,
        StringSerializer.nullable
    )

    /**
     * write receives this object's descriptor, so the element indices it passes must follow the
     * order declared in the descriptor above.
     */
    override fun serialize(encoder: Encoder, value: PodcastPreview) {
        val encoderOutput = encoder.beginStructure(descriptor)
        // Writing the elements is left to PodcastPreview.write, between beginning and ending the
        // structure.
        PodcastPreview.write(value, encoderOutput, descriptor)
        encoderOutput.endStructure(descriptor)
    }
}
