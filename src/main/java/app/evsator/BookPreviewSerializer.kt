/*
 * Converts Book2 to and from a fifteen-element structure through the kotlinx.serialization encoder
 * and decoder API. Writing opens the structure, hands the composite encoder to Book2.writeSelf,
 * and closes it. Reading loops on decodeElementIndex, stores each element in a local, sets that
 * element's bit in a mask, and passes the mask with all values to the Book2 constructor. The
 * authors, dictors and genres lists use serializers taken by index from Book2.childSerializers,
 * both here and in childSerializers, while progress uses ProgressSerializer2.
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
import kotlin.Lazy

/**
 * Serializes Book2 as fifteen optional elements. Which elements are written, and when, is decided
 * by Book2.writeSelf.
 */
object BookPreviewSerializer : GeneratedSerializer<Book2> {
    /**
     * Assigned once in init; every serialize and deserialize call reads this same descriptor so
     * element indices resolve against one element table.
     */
    override val descriptor: SerialDescriptor

    init {
        // The 15 must equal the number of addElement calls, and these indices must match the when
        // branches and childSerializers.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookPreview", this, 15)
        // The true flag marks each element optional, so a missing key is not rejected by the
        // decoder; what absent fields mean is left to Book2, which receives the presence mask.
        serialDescriptor.addElement("isFree", true)
        serialDescriptor.addElement("id", true)
        serialDescriptor.addElement("name", true)
        serialDescriptor.addElement("title", true)
        serialDescriptor.addElement("thumbnailUrl", true)
        serialDescriptor.addElement("duration", true)
        serialDescriptor.addElement("isLiked", true)
        serialDescriptor.addElement("numLikes", true)
        serialDescriptor.addElement("progress", true)
        serialDescriptor.addElement("difficulty", true)
        serialDescriptor.addElement("phrasesCount", true)
        serialDescriptor.addElement("authors", true)
        serialDescriptor.addElement("dictors", true)
        serialDescriptor.addElement("year", true)
        serialDescriptor.addElement("genres", true)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Book2) {
        val book = value as Book2
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        // beginStructure and endStructure bracket this call, so every element write made for the
        // book happens between them.
        Book2.writeSelf(book, output, cls)
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Book2 {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        // Fetched once before the loop; each Lazy entry is resolved with .value only when its list
        // element is actually read.
        val `$childSerializers`: Array<Lazy<KSerializer<Any>>> = Book2.childSerializers
        // Absent elements keep these defaults: false, 0, 0.0f, or null for strings, lists and
        // progress.
        var progress: MeasureRecord? = null
        var genres: List<*>? = null
        var authors: List<*>? = null
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var duration: Float = 0.0f
        // Loop flag; it drops to 0 only when decodeElementIndex reports the end of the structure.
        var more1 = 1
        // Bit n of i marks element n as read. For example, isFree is 1 and genres is 16384 (1 shl
        // 14); all fifteen present give 32767.
        var i = 0
        var isFree = false
        var isLiked = false
        var numLikes = 0
        var difficulty = 0
        var phrasesCount = 0
        var year = 0
        var dictors: List<*>? = null
        while (more1 != 0) {
            val index = input.decodeElementIndex(cls)
            // Elements may arrive in any order; the decoded index, not the position in the input,
            // picks the branch, and a repeated primitive key keeps its last value.
            when (index) {
                -1 -> more1 = 0
                0 -> {
                    isFree = input.decodeBooleanElement(cls, 0)
                    i = i or 1
                }
                1 -> {
                    id = input.decodeStringElement(cls, 1)
                    i = i or 2
                }
                2 -> {
                    name = input.decodeStringElement(cls, 2)
                    i = i or 4
                }
                3 -> {
                    title = input.decodeStringElement(cls, 3)
                    i = i or 8
                }
                4 -> {
                    // A null here is accepted and still sets the bit, so present-but-null and
                    // absent differ only in the mask.
                    thumbnailUrl = input.decodeNullableSerializableElement(cls, 4, String.serializer(), thumbnailUrl) as String?
                    i = i or 16
                }
                5 -> {
                    duration = input.decodeFloatElement(cls, 5)
                    i = i or 32
                }
                6 -> {
                    isLiked = input.decodeBooleanElement(cls, 6)
                    i = i or 64
                }
                7 -> {
                    numLikes = input.decodeIntElement(cls, 7)
                    i = i or 128
                }
                8 -> {
                    // A present progress element sets bit 256 (1 shl 8) even when its value is
                    // null.
                    progress = input.decodeNullableSerializableElement(cls, 8, ProgressSerializer2, progress) as MeasureRecord?
                    i = i or 256
                }
                9 -> {
                    difficulty = input.decodeIntElement(cls, 9)
                    i = i or 512
                }
                10 -> {
                    phrasesCount = input.decodeIntElement(cls, 10)
                    i = i or 1024
                }
                // Slot 11 of Book2.childSerializers supplies the list serializer; the cast to
                // List<*> leaves the element type unchecked here.
                11 -> {
                    authors = input.decodeNullableSerializableElement(
                        cls,
                        11,
                        `$childSerializers`[11].value,
                        authors
                    ) as List<*>?
                    i = i or 2048
                }
                12 -> {
                    dictors = input.decodeNullableSerializableElement(cls, 12, `$childSerializers`[12].value, dictors) as List<*>?
                    i = i or 4096
                }
                13 -> {
                    year = input.decodeIntElement(cls, 13)
                    i = i or 8192
                }
                14 -> {
                    genres = input.decodeNullableSerializableElement(
                        cls,
                        14,
                        `$childSerializers`[14].value,
                        genres
                    ) as List<*>?
                    i = i or 16384
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Called after the loop so the decoder finishes the structure before Book2 is built.
        input.endStructure(cls)
        // Arguments follow the descriptor order, with the mask first.
        return Book2(i, isFree, id, name, title, thumbnailUrl, duration, isLiked, numLikes, progress, difficulty, phrasesCount, authors, dictors, year, genres)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Nullable wrappers go on exactly the elements decoded with
        // decodeNullableSerializableElement: 4, 8, 11, 12 and 14.
        val `$childSerializers`: Array<Lazy<KSerializer<Any>>> = Book2.childSerializers
        val stringSerializer = String.serializer()
        val nullableThumbnailUrl = stringSerializer.nullable
        val nullableProgress = ProgressSerializer2.nullable
        // Slots 11, 12 and 14 are the same ones deserialize reads, so both paths use the same list
        // serializers.
        val nullableAuthors = `$childSerializers`[11].value.nullable
        val nullableDictors = `$childSerializers`[12].value.nullable
        val nullableGenres = `$childSerializers`[14].value.nullable
        // Entry n serves element n; for example, entry 8 is the nullable progress serializer and
        // entry 13 is the Int serializer for year.
        return arrayOf(
            Boolean.serializer(),
            stringSerializer,
            stringSerializer,
            stringSerializer,
            nullableThumbnailUrl,
            Float.serializer(),
            Boolean.serializer(),
            Int.serializer(),
            nullableProgress,
            Int.serializer(),
            Int.serializer(),
            nullableAuthors,
            nullableDictors,
            Int.serializer(),
            nullableGenres
        )
    }
}
