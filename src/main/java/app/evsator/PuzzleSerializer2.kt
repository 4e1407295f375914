/*
 * Maps a four-element Puzzle structure onto Topic: "index" goes to version, "wordForUi" to title,
 * "wordForWork" to description and "mixedWordsForWork" to sections. The list serializer comes from
 * Topic.childSerializers[3]. Every element is optional, and an absent one defaults to 0, "", "" or
 * null. Encoding leaves out values equal to those defaults unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)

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

object PuzzleSerializer2 : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // All four elements are optional, so any subset of keys decodes without a missing-field
        // error.
        val b = PluginGeneratedSerialDescriptor("app.EvsaTor.Exercise.Subtitle.Puzzle", this, 4)
        b.addElement("index", true)
        b.addElement("wordForUi", true)
        b.addElement("wordForWork", true)
        b.addElement("mixedWordsForWork", true)
        descriptor = b
    }

    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val beginStructure = decoder.beginStructure(desc)
        // Reading .value builds the lazy list serializer on first use; the !! throws if slot 3 is
        // null.
        val serializers = Topic.childSerializers
        var index: Int = 0
        var correct: String? = null
        var text: String? = null
        var mixed: List<MixedWord>? = null
        // bit n is set once element n has been read
        var flag = 0
        var decodeElementIndex = true
        while (decodeElementIndex) {
            when (val readSize = beginStructure.decodeElementIndex(desc)) {
                0 -> {
                    index = beginStructure.decodeIntElement(desc, 0)
                    flag = flag or 1
                }

                1 -> {
                    correct = beginStructure.decodeStringElement(desc, 1)
                    flag = flag or 2
                }

                2 -> {
                    text = beginStructure.decodeStringElement(desc, 2)
                    flag = flag or 4
                }

                3 -> {
                    // The previously decoded list is passed in as the old value, which the decoder
                    // receives when the key appears more than once.
                    mixed = beginStructure.decodeNullableSerializableElement(
                        desc, 3,
                        serializers[3]!!.value as KSerializer<List<MixedWord>?>,
                        mixed
                    )
                    flag = flag or 8
                }

                -1 -> decodeElementIndex = false
                else -> throw UnknownFieldException(readSize)
            }
        }
        beginStructure.endStructure(desc)
        val puzzle = Topic(0)
        // For example, {"wordForUi":"go"} leaves flag at 2, giving version 0, title "go",
        // description "" and sections null.
        puzzle.version = if (flag and 1 == 0) 0 else index
        puzzle.title = if (flag and 2 == 0) "" else correct!!
        puzzle.description = if (flag and 4 == 0) "" else text!!
        // An explicit null and an absent key both end up as null sections.
        puzzle.sections = if (flag and 8 == 0) null else mixed
        return puzzle
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(
            Int.serializer(),
            String.serializer(), String.serializer(),
            (Topic.childSerializers[3]!!.value as KSerializer<Any>).nullable
        )

    override fun serialize(encoder: Encoder, value: Any) {
        val puzzle = value as Topic
        val desc = descriptor
        val beginStructure = encoder.beginStructure(desc)
        val serializers = Topic.childSerializers
        // version 0, empty strings and null sections are skipped, and deserialize restores exactly
        // these values, so the round trip holds.
        if (beginStructure.shouldEncodeElementDefault(desc, 0) || puzzle.version != 0)
            beginStructure.encodeIntElement(desc, 0, puzzle.version)
        if (beginStructure.shouldEncodeElementDefault(desc, 1) || puzzle.title != "")
            beginStructure.encodeStringElement(desc, 1, puzzle.title)
        if (beginStructure.shouldEncodeElementDefault(desc, 2) || puzzle.description != "")
            beginStructure.encodeStringElement(desc, 2, puzzle.description)
        if (beginStructure.shouldEncodeElementDefault(desc, 3) || puzzle.sections != null)
            beginStructure.encodeNullableSerializableElement(
                desc, 3,
                serializers[3]!!.value as KSerializer<List<MixedWord>>,
                puzzle.sections
            )
        beginStructure.endStructure(desc)
    }
}
