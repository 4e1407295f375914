/*
 * Converts between eleven encoded elements and a Subtitle whose property names differ from the
 * element names: id goes to position, pieceIndex to index, audio to language, robotAudio to
 * pronunciation, expressions to segments, postId to title and commentsCount to level. deserialize
 * gathers elements into locals and seenMask, builds a Subtitle with the no-argument constructor,
 * and assigns every property from a local or a fallback. serialize reads the same properties and
 * skips each one that equals its default. Element 8, the list, is handled by entry 8 of
 * Subtitle.childSerializers in all three methods.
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
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Eleven elements. Each element's index in the descriptor equals its when branch, its childSerializers position
 * and its bit 1 shl n in seenMask.
 */
object SubtitleSerializer : GeneratedSerializer<Subtitle> {

    override val descriptor: SerialDescriptor

    /**
     * Every element is flagged true, which matches deserialize: it assigns a fallback for any
     * element it did not read rather than failing.
     */
    init {
        // The count 11 must match the number of addElement calls below.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Videopuzzle.Subtitle", this, 11)
        generatedDescriptor.addElement("id", true)
        generatedDescriptor.addElement("start", true)
        generatedDescriptor.addElement("finish", true)
        generatedDescriptor.addElement("en", true)
        generatedDescriptor.addElement("ru", true)
        generatedDescriptor.addElement("pieceIndex", true)
        generatedDescriptor.addElement("audio", true)
        generatedDescriptor.addElement("robotAudio", true)
        generatedDescriptor.addElement("expressions", true)
        generatedDescriptor.addElement("postId", true)
        generatedDescriptor.addElement("commentsCount", true)
        descriptor = generatedDescriptor
    }

    /**
     * Each position must hold the same kind of serializer that deserialize and serialize use for
     * that index. That is Int for 0, 5 and 10, Float for 1 and 2, and String for 3, 6 and 9.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = Subtitle.childSerializers
        // The wrapped entries (4, 7 and 8) are the elements that deserialize reads with decodeNullableSerializableElement and whose
        // fields may hold null.
        val nullableTranslation = StringSerializer.nullable
        val nullableRobotAudio = StringSerializer.nullable
        // Here the list serializer is wrapped in nullable. deserialize and serialize pass it
        // unwrapped, because decodeNullableSerializableElement and
        // encodeNullableSerializableElement handle the null themselves.
        val nullableExpressions = (childSerializers[8].value as KSerializer<Any>).nullable
        return arrayOf(
            IntSerializer,
            FloatSerializer,
            FloatSerializer,
            StringSerializer,
            nullableTranslation,
            IntSerializer,
            StringSerializer,
            nullableRobotAudio,
            nullableExpressions,
            StringSerializer,
            IntSerializer
        )
    }

    override fun deserialize(decoder: Decoder): Subtitle {
        val input = decoder.beginStructure(descriptor)
        // Read once before the loop, so that case 8 uses this array for the whole decode.
        val childSerializers = Subtitle.childSerializers
        var expressions: List<*>? = null
        var robotAudio: String? = null
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var id = 0
        var startTime = 0.0f
        var endTime = 0.0f
        var text = ""
        var translation: String? = null
        var pieceIndex = 0
        var audio = ""
        var postId = ""
        var commentsCount = 0
        // Elements may arrive in any order. For 4, 7 and 8, the local's current value is passed as
        // the previous value, and a repeated index replaces the earlier result.
        while (reading) {
            // -1 ends the loop. An index outside 0..10 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    id = input.decodeIntElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    startTime = input.decodeFloatElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    endTime = input.decodeFloatElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    text = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    // An explicit null decodes to null here and still sets bit 16, so being
                    // present and being null are tracked separately.
                    translation = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, translation)
                    seenMask = seenMask or 16
                }
                5 -> {
                    pieceIndex = input.decodeIntElement(descriptor, 5)
                    seenMask = seenMask or 32
                }
                6 -> {
                    audio = input.decodeStringElement(descriptor, 6)
                    seenMask = seenMask or 64
                }
                7 -> {
                    robotAudio = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer, robotAudio)
                    seenMask = seenMask or 128
                }
                8 -> {
                    // The list arrives as List<*>. Its items become ContactCard only through the
                    // unchecked cast when segments is assigned below.
                    expressions = input.decodeNullableSerializableElement(descriptor, 8, childSerializers[8].value as KSerializer<Any>, expressions) as List<*>?
                    seenMask = seenMask or 256
                }
                9 -> {
                    postId = input.decodeStringElement(descriptor, 9)
                    seenMask = seenMask or 512
                }
                10 -> {
                    commentsCount = input.decodeIntElement(descriptor, 10)
                    seenMask = seenMask or 1024
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // This is reached only after the -1 index. An exception thrown inside the loop leaves
        // without calling endStructure.
        input.endStructure(descriptor)
        // An element that was not read leaves its field at 0, 0.0f, "" or null. These must equal
        // the defaults serialize compares against, or an omitted value would read back changed. For
        // example, a pieceIndex of 0 is skipped on write and restored as 0.
        val subtitle = Subtitle()
        // Example: input holding only start=1.5 gives seenMask 2. position stays 0, startTime
        // becomes 1.5, and every other property takes its fallback.
        if ((seenMask and 1) == 0) {
            subtitle.position = 0
        } else {
            subtitle.position = id
        }
        if ((seenMask and 2) == 0) {
            subtitle.startTime = 0.0f
        } else {
            subtitle.startTime = startTime
        }
        if ((seenMask and 4) == 0) {
            subtitle.endTime = 0.0f
        } else {
            subtitle.endTime = endTime
        }
        if ((seenMask and 8) == 0) {
            subtitle.text = ""
        } else {
            subtitle.text = text
        }
        if ((seenMask and 16) == 0) {
            subtitle.translation = ""
        } else {
            // A present null becomes "", so this method never gives translation a null, whether
            // the element was absent or explicitly null.
            subtitle.translation = translation ?: ""
        }
        if ((seenMask and 32) == 0) {
            subtitle.index = 0
        } else {
            subtitle.index = pieceIndex
        }
        if ((seenMask and 64) == 0) {
            subtitle.language = ""
        } else {
            subtitle.language = audio
        }
        // pronunciation and segments fall back to null rather than "", matching serialize, which
        // skips them only when they are null.
        if ((seenMask and 128) == 0) {
            subtitle.pronunciation = null
        } else {
            subtitle.pronunciation = robotAudio
        }
        if ((seenMask and 256) == 0) {
            subtitle.segments = null
        } else {
            subtitle.segments = expressions as List<ContactCard>?
        }
        if ((seenMask and 512) == 0) {
            subtitle.title = ""
        } else {
            subtitle.title = postId
        }
        // Same rule in one expression: with bit 1024 clear, level gets 0.
        subtitle.level = if ((seenMask and 1024) == 0) 0 else commentsCount
        return subtitle
    }

    /**
     * Eight properties are copied into locals before beginStructure. segments, title and level are
     * read inline at their checks.
     */
    override fun serialize(encoder: Encoder, value: Subtitle) {
        val robotAudio = value.pronunciation
        val audio = value.language
        val pieceIndex = value.index
        val translation = value.translation
        val text = value.text
        val endTime = value.endTime
        val startTime = value.startTime
        val id = value.position
        val output = encoder.beginStructure(descriptor)
        // Used only for element 8, through the same entry that decodes it in deserialize.
        val childSerializers = Subtitle.childSerializers
        // Unless output.shouldEncodeElementDefault(descriptor) is true, an element equal to its default is left out. The
        // checks run in index order, so the written elements stay in ascending index order.
        if (output.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            output.encodeIntElement(descriptor, 0, id)
        }
        // A start or end of exactly 0.0f is omitted and reads back as 0.0f.
        if (output.shouldEncodeElementDefault(descriptor, 1) || startTime.compareTo(0.0f) != 0) {
            output.encodeFloatElement(descriptor, 1, startTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || endTime.compareTo(0.0f) != 0) {
            output.encodeFloatElement(descriptor, 2, endTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || text != "") {
            output.encodeStringElement(descriptor, 3, text)
        }
        // A null translation, robotAudio or expressions is skipped rather than written as null,
        // unless shouldEncodeElementDefault is true.
        if (output.shouldEncodeElementDefault(descriptor, 4) || translation != null) {
            output.encodeNullableSerializableElement(descriptor, 4, StringSerializer, translation)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || pieceIndex != 0) {
            output.encodeIntElement(descriptor, 5, pieceIndex)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || audio != "") {
            output.encodeStringElement(descriptor, 6, audio)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || robotAudio != null) {
            output.encodeNullableSerializableElement(descriptor, 7, StringSerializer, robotAudio)
        }
        // This uses the nullable encode call, so a format that forces defaults writes a null list
        // explicitly instead of skipping it.
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.segments != null) {
            output.encodeNullableSerializableElement(descriptor, 8, childSerializers[8].value as KSerializer<Any>, value.segments)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.title != "") {
            output.encodeStringElement(descriptor, 9, value.title)
        }
        // Example: level 3 is written as element 10 and read back into level. Level 0 is left out
        // and restored as 0 by the fallback in deserialize.
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.level != 0) {
            output.encodeIntElement(descriptor, 10, value.level)
        }
        output.endStructure(descriptor)
    }
}
