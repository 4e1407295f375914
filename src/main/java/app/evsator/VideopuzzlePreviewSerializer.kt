/*
 * Writes and reads a VideoPuzzleEntry as a structure of thirteen optional elements. Writing goes
 * through VideoPuzzleEntry.write with the open encoder and this descriptor. Reading collects each
 * decoded element into a local that starts at a default and records which indexes arrived in a
 * bitmask. It then hands that mask, with all thirteen values, to a VideoPuzzleEntry constructor.
 * The nested properties and progress elements are delegated to PropertiesSerializer and to
 * ProgressSerializer, the ScaleSetting serializer in this package.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview`.
 */
object VideopuzzlePreviewSerializer : GeneratedSerializer<VideoPuzzleEntry> {

    /**
     * Thirteen optional elements. Their order defines indexes 0..12, which must stay aligned with
     * childSerializers and with the branches in deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.VideopuzzlePreview", VideopuzzlePreviewSerializer, 13).apply {
            // Index 0. The bits in deserialize follow these positions, with element n setting bit
            // 1 shl n, so isFree is 0x1 and duration (index 12) is 0x1000.
            addElement("isFree", true)
            addElement("id", true)
            addElement("name", true)
            addElement("title", true)
            addElement("thumbnailUrl", true)
            addElement("properties", true)
            addElement("isLiked", true)
            addElement("numLikes", true)
            // Index 8, decoded with ProgressSerializer into a ScaleSetting or null.
            addElement("progress", true)
            addElement("accent", true)
            addElement("difficulty", true)
            addElement("phrasesCount", true)
            addElement("duration", true)
        }

    /**
     * The entries wrapped in nullable are exactly those whose locals in deserialize are nullable: 4, 5,
     * 8, 9 and 12.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Array positions must match the descriptor, so index 0 is BooleanSerializer for isFree.
        return arrayOf(
            BooleanSerializer,
            StringSerializer, // id
            StringSerializer, // name
            StringSerializer, // title
            StringSerializer.nullable, // thumbnailUrl
            PropertiesSerializer.nullable,
            BooleanSerializer, // isLiked
            IntSerializer, // numLikes
            ProgressSerializer.nullable,
            StringSerializer.nullable, // accent
            IntSerializer, // difficulty
            IntSerializer, // phrasesCount
            StringSerializer.nullable, // duration
        )
    }

    override fun serialize(encoder: Encoder, value: VideoPuzzleEntry) {
        val output = encoder.beginStructure(descriptor)

        // Element encoding, including any skipping of defaults, happens in VideoPuzzleEntry.write,
        // and this method only opens and closes the structure around it.
        VideoPuzzleEntry.write(value, output, descriptor)

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideoPuzzleEntry {
        val input = decoder.beginStructure(descriptor)
        val readAll = true
        // Example: input carrying only id and title sets bits 0x2 and 0x8, so present ends as 0xA.
        var present = 0

        var isFree: Boolean = false
        var id: String = ""
        var name: String = ""
        var title: String = ""
        var thumbnailUrl: String? = null
        var properties: OpacityValue? = null
        var isLiked: Boolean = false
        var numLikes: Int = 0
        var progress: ScaleSetting? = null
        var accent: String? = null
        var difficulty: Int = 0
        var phrasesCount: Int = 0
        var duration: String? = null

        // The loop ends only when decodeElementIndex returns -1. An index beyond 12 throws.
        while (readAll) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> { isFree = input.decodeBooleanElement(descriptor, 0); present = present or 0x1 }
                1 -> { id = input.decodeStringElement(descriptor, 1); present = present or 0x2 }
                2 -> { name = input.decodeStringElement(descriptor, 2); present = present or 0x4 }
                3 -> { title = input.decodeStringElement(descriptor, 3); present = present or 0x8 }
                // The current local is passed as the previous value for the nullable decode, and
                // it is null here unless the element repeats.
                4 -> { thumbnailUrl = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, thumbnailUrl) as String?; present = present or 0x10 }
                5 -> { properties = input.decodeNullableSerializableElement(descriptor, 5, PropertiesSerializer, properties) as OpacityValue?; present = present or 0x20 }
                6 -> { isLiked = input.decodeBooleanElement(descriptor, 6); present = present or 0x40 }
                7 -> { numLikes = input.decodeIntElement(descriptor, 7); present = present or 0x80 }
                // The nested object is read through ProgressSerializer, which falls back to 0 and
                // 0f for any of its own absent elements.
                8 -> { progress = input.decodeNullableSerializableElement(descriptor, 8, ProgressSerializer, progress) as ScaleSetting?; present = present or 0x100 }
                9 -> { accent = input.decodeNullableSerializableElement(descriptor, 9, StringSerializer, accent) as String?; present = present or 0x200 }
                10 -> { difficulty = input.decodeIntElement(descriptor, 10); present = present or 0x400 }
                11 -> { phrasesCount = input.decodeIntElement(descriptor, 11); present = present or 0x800 }
                12 -> { duration = input.decodeNullableSerializableElement(descriptor, 12, StringSerializer, duration) as String?; present = present or 0x1000 }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs only after the loop reaches -1, so an UnknownFieldException leaves the
        // structure open.
        input.endStructure(descriptor)

        // present goes first, so the constructor learns which elements were actually read
        // alongside the values, with absent ones holding the defaults set above.
        return VideoPuzzleEntry(present, isFree, id, name, title, thumbnailUrl, properties, isLiked, numLikes, progress, accent, difficulty, phrasesCount, duration)
    }
}
