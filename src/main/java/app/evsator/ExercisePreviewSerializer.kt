/*
 * Turns ExercisePreview to and from a kotlinx.serialization format as a structure of twelve
 * optional keys. The descriptor built in init fixes each key's index. deserialize reads keys in
 * whatever order the decoder yields them, keeps each in a local and in a bit mask, and hands both
 * to the ExercisePreview constructor, which picks defaults for unset bits. serialize delegates
 * field writing to ExercisePreview.writeSelf, and childSerializers lists element serializers by
 * the same indices. The descriptor, deserialize, writeSelf and childSerializers must all change
 * together when a key is added or moved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import app.evsator.ExercisePreview.Progress

@OptIn(InternalSerializationApi::class)
object ExercisePreviewSerializer : GeneratedSerializer<ExercisePreview> {
    override val descriptor: SerialDescriptor

    init {
        // All twelve elements are added as optional, so a missing key is not an error. The order
        // of the addElement calls defines indices 0 to 11 used by every method below.
        val phraseDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ExercisePreview", this, 12)
        phraseDescriptor.addElement("isFree", true)
        phraseDescriptor.addElement("id", true)
        phraseDescriptor.addElement("name", true)
        phraseDescriptor.addElement("title", true)
        phraseDescriptor.addElement("thumbnailUrl", true)
        phraseDescriptor.addElement("properties", true)
        phraseDescriptor.addElement("isLiked", true)
        phraseDescriptor.addElement("numLikes", true)
        phraseDescriptor.addElement("progress", true)
        phraseDescriptor.addElement("difficulty", true)
        phraseDescriptor.addElement("phrasesCount", true)
        phraseDescriptor.addElement("duration", true)
        descriptor = phraseDescriptor
    }

    override fun deserialize(decoder: Decoder): ExercisePreview {
        val phraseDescriptor = descriptor
        val item = decoder.beginStructure(phraseDescriptor)
        var duration: String? = null
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var properties: Properties? = null
        var progress: Progress? = null
        var reading = true
        // Bit n of seen is set when element n was read. For example, input holding only id and
        // title gives 0x2 or 0x8 = 0xA, so every other field takes its default.
        var seen = 0
        var isFree = false
        var isLiked = false
        var numLikes = 0
        var difficulty = 0
        var phrasesCount = 0
        // The loop runs until decodeElementIndex returns -1. If a key appears twice, the later
        // value overwrites the earlier one; nullable elements receive the previous value as their
        // old value.
        while (reading) {
            val index = item.decodeElementIndex(phraseDescriptor)
            // Indices outside 0 to 11 raise UnknownFieldException instead of being skipped.
            when (index) {
                -1 -> reading = false
                0 -> {
                    isFree = item.decodeBooleanElement(phraseDescriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    id = item.decodeStringElement(phraseDescriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    name = item.decodeStringElement(phraseDescriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    title = item.decodeStringElement(phraseDescriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    thumbnailUrl = item.decodeNullableSerializableElement(phraseDescriptor, 4, String.serializer(), thumbnailUrl)
                    seen = seen or 0x10
                }
                5 -> {
                    properties = item.decodeNullableSerializableElement(phraseDescriptor, 5, PropertiesSerializer2, properties)
                    seen = seen or 0x20
                }
                6 -> {
                    isLiked = item.decodeBooleanElement(phraseDescriptor, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    numLikes = item.decodeIntElement(phraseDescriptor, 7)
                    seen = seen or 0x80
                }
                8 -> {
                    progress = item.decodeNullableSerializableElement(phraseDescriptor, 8, ProgressSerializer4, progress)
                    seen = seen or 0x100
                }
                9 -> {
                    difficulty = item.decodeIntElement(phraseDescriptor, 9)
                    seen = seen or 0x200
                }
                10 -> {
                    phrasesCount = item.decodeIntElement(phraseDescriptor, 10)
                    seen = seen or 0x400
                }
                11 -> {
                    duration = item.decodeNullableSerializableElement(phraseDescriptor, 11, String.serializer(), duration)
                    seen = seen or 0x800
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure opened by beginStructure before the instance is built from the
        // collected values.
        item.endStructure(phraseDescriptor)
        return ExercisePreview(seen, isFree, id, name, title, thumbnailUrl, properties, isLiked, numLikes, progress, difficulty, phrasesCount, duration)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // Nullable wrappers are used for the elements that may hold null: thumbnailUrl,
        // properties, progress and duration. Each array position must equal the element's
        // descriptor index.
        val thumbnailUrlSerializer = stringSerializer.nullable
        val propertiesSerializer = PropertiesSerializer2.nullable
        val progressSerializer = ProgressSerializer4.nullable
        val durationSerializer = stringSerializer.nullable
        val booleanSerializer = Boolean.serializer()
        val intSerializer = Int.serializer()
        return arrayOf<KSerializer<*>>(booleanSerializer, stringSerializer, stringSerializer, stringSerializer, thumbnailUrlSerializer, propertiesSerializer, booleanSerializer, intSerializer, progressSerializer, intSerializer, intSerializer, durationSerializer)
    }

    override fun serialize(encoder: Encoder, value: ExercisePreview) {
        val serialDesc = descriptor
        val item = encoder.beginStructure(serialDesc)
        // writeSelf neither opens nor closes the structure, so beginStructure and endStructure
        // must frame the call here.
        ExercisePreview.writeSelf(value, item, serialDesc)
        item.endStructure(serialDesc)
    }
}
