/*
 * Reads and writes TranslatePreview as ten optional elements addressed by index, in the pattern
 * the serialization plugin generates. The descriptor fixes each element's name and index, and
 * childSerializers lists one serializer per index in that order. Writing is handed to
 * TranslatePreview's own write$Self between opening and closing the structure. Reading collects
 * values in any order, records each present element in a bit mask, and passes that mask with the
 * values to TranslatePreview's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import app.evsator.TranslatePreview.Progress

object TranslatePreviewSerializer: GeneratedSerializer<TranslatePreview> {
    /**
     * Every element is optional, so any key may be missing from the input without decoding
     * failing.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TranslatePreview", this, 10).apply {
        addElement("isFree", true)
        addElement("id", true)
        addElement("name", true)
        addElement("title", true)
        addElement("thumbnailUrl", true)
        addElement("isLiked", true)
        addElement("numLikes", true)
        addElement("progress", true)
        addElement("difficulty", true)
        addElement("phrasesCount", true)
    }

    /**
     * Only thumbnailUrl and progress are nullable here, so a JSON null is accepted for those two
     * elements alone.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        Boolean.serializer(),
        Int.serializer(),
        TranslatePreviewProgressSerializer.nullable,
        Int.serializer(),
        Int.serializer(),
    )
    
    /**
     * Which elements get written is decided inside TranslatePreview.write$Self; this method only
     * opens and closes the structure around it.
     */
    override fun serialize(encoder: Encoder, value: TranslatePreview) {
        val desc = descriptor
        val out = encoder.beginStructure(desc)
        TranslatePreview.`write$Self`(value, out, desc)
        out.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): TranslatePreview {
        val desc = descriptor
        val comp = decoder.beginStructure(desc)
        // These four start as null, so a missing id, name, title, thumbnailUrl or progress reaches
        // the constructor as null.
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var progress: Progress? = null
        // Bit mask of the elements present in the input
        var seen = 0
        var isFree = false
        var isLiked = false
        var numLikes = 0
        var difficulty = 0
        var phrasesCount = 0
        var flag = true

        // The loop ends when decodeElementIndex returns -1. A repeated key overwrites the earlier
        // value, and any index outside 0..9 throws UnknownFieldException.
        while (flag) {
            val index = comp.decodeElementIndex(desc)
            when (index) {
                -1 -> flag = false
                0 -> {
                    isFree = comp.decodeBooleanElement(desc, 0)
                    seen = seen or 1
                }
                1 -> {
                    id = comp.decodeStringElement(desc, 1)
                    seen = seen or 2
                }
                2 -> {
                    name = comp.decodeStringElement(desc, 2)
                    seen = seen or 4
                }
                3 -> {
                    title = comp.decodeStringElement(desc, 3)
                    seen = seen or 8
                }
                4 -> {
                    // The current thumbnailUrl is passed in as the previous value for the element
                    // serializer.
                    thumbnailUrl = comp.decodeNullableSerializableElement(desc, 4, String.serializer(), thumbnailUrl)
                    seen = seen or 0x10
                }
                5 -> {
                    isLiked = comp.decodeBooleanElement(desc, 5)
                    seen = seen or 0x20
                }
                6 -> {
                    numLikes = comp.decodeIntElement(desc, 6)
                    seen = seen or 0x40
                }
                7 -> {
                    // Progress is decoded by TranslatePreviewProgressSerializer; a JSON null
                    // leaves it null.
                    progress = comp.decodeNullableSerializableElement(desc, 7, TranslatePreviewProgressSerializer, progress)
                    seen = seen or 0x80
                }
                8 -> {
                    difficulty = comp.decodeIntElement(desc, 8)
                    seen = seen or 0x100
                }
                9 -> {
                    phrasesCount = comp.decodeIntElement(desc, 9)
                    seen = seen or 0x200
                }
                else -> throw UnknownFieldException(index)
            }
        }

        comp.endStructure(desc)
        // The mask goes in as the first argument, so the constructor can tell a missing element
        // from one present with a default value. For example, input with only "name" and
        // "difficulty" gives seen = 4 or 0x100 = 0x104.
        return TranslatePreview(seen, isFree, id, name, title, thumbnailUrl, isLiked, numLikes, progress, difficulty, phrasesCount)
    }
}
