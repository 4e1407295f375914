/*
 * Converts Book to and from any kotlinx.serialization format through one twenty-element descriptor
 * built once in init. deserialize pulls element indices from the decoder until -1. It keeps each
 * value in a local, records which indices arrived in seenMask and hands the mask with all values
 * to Book's mask-taking constructor. serialize first passes the value, the open output and the
 * descriptor to Book2.writeSelf, then writes elements 15 to 19 itself. Both directions take the
 * list serializers from Book.childSerializers by element index, so that array must stay aligned
 * with the descriptor, and each direction works between beginStructure and endStructure.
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
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for Book with twenty elements. The order of the addElement calls in init fixes each
 * element's index, and that index must agree with the when branches in deserialize, the positions in the
 * childSerializers array and the writes in serialize.
 */
object BookSerializer : GeneratedSerializer<Book> {

    /**
     * Assigned once in init and shared by childSerializers, deserialize and serialize; every
     * element call passes this descriptor together with an index into it.
     */
    override val descriptor: SerialDescriptor

    init {
        // The count 20 must equal the number of addElement calls below. Element n sets bit 1 shl n in
        // seenMask, so element 19 gives 524288. An Int mask holds at most 32 elements.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Book", this, 20)
        // The second argument is the isOptional flag of addElement; isFree gets index 0 and so bit
        // 1 in seenMask.
        generatedDescriptor.addElement("isFree", true)
        generatedDescriptor.addElement("id", true)
        generatedDescriptor.addElement("name", true)
        generatedDescriptor.addElement("title", true)
        generatedDescriptor.addElement("thumbnailUrl", true)
        generatedDescriptor.addElement("duration", true)
        generatedDescriptor.addElement("isLiked", true)
        generatedDescriptor.addElement("numLikes", true)
        generatedDescriptor.addElement("progress", true)
        generatedDescriptor.addElement("difficulty", true)
        generatedDescriptor.addElement("phrasesCount", true)
        generatedDescriptor.addElement("authors", true)
        generatedDescriptor.addElement("dictors", true)
        generatedDescriptor.addElement("year", true)
        generatedDescriptor.addElement("genres", true)
        // The flag is false only for elements 15 to 19. Those five are the ones serialize writes itself,
        // with no default check.
        generatedDescriptor.addElement("segmentsCount", false)
        generatedDescriptor.addElement("commentsCount", false)
        generatedDescriptor.addElement("audio", false)
        generatedDescriptor.addElement("annotation", false)
        // description is index 19, the last element, read and written as a plain String.
        generatedDescriptor.addElement("description", false)
        descriptor = generatedDescriptor
    }

    /**
     * Lists one serializer per element in descriptor order, so the serializer for element n sits
     * at position n.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only positions 11, 12, 14, 17 and 18 of this array are read here, taking the serializer
        // held in each entry's value.
        val childSerializers = Book.childSerializers
        // Entries wrapped in nullable are exactly the elements deserialize reads with decodeNullableSerializableElement (4, 8, 11,
        // 12, 14 and 18). The array order must follow the descriptor order.
        return arrayOf(
            BooleanSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer.nullable,
            FloatSerializer,
            BooleanSerializer,
            IntSerializer,
            ProgressSerializer2.nullable,
            IntSerializer,
            IntSerializer,
            (childSerializers[11]!!.value as KSerializer<Any>).nullable,
            (childSerializers[12]!!.value as KSerializer<Any>).nullable,
            IntSerializer,
            (childSerializers[14]!!.value as KSerializer<Any>).nullable,
            IntSerializer,
            IntSerializer,
            childSerializers[17]!!.value,
            (childSerializers[18]!!.value as KSerializer<Any>).nullable,
            StringSerializer
        )
    }

    /**
     * Elements are handled in whatever order the decoder reports them, and any of them may be
     * absent; each branch overwrites its local and sets its bit.
     */
    override fun deserialize(decoder: Decoder): Book {
        val input = decoder.beginStructure(descriptor)
        // The same array serves all list branches (11, 12, 14, 17 and 18), as it does in
        // childSerializers and serialize.
        val childSerializers = Book.childSerializers
        var progress: MeasureRecord? = null
        var dictors: List<*>? = null
        var genres: List<*>? = null
        var audio: List<*>? = null
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var annotation: List<*>? = null
        var description: String? = null
        // Primitive locals start at 0, 0.0f or false, and those start values reach Book for any
        // element that never arrived, with its seenMask bit left clear.
        var duration = 0.0f
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var reading = true
        var isFree = false
        var isLiked = false
        var numLikes = 0
        var difficulty = 0
        var phrasesCount = 0
        var year = 0
        var segmentsCount = 0
        var commentsCount = 0
        var authors: List<*>? = null
        while (reading) {
            // -1 ends the loop. Any index outside 0..19 throws UnknownFieldException with that index.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    isFree = input.decodeBooleanElement(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    id = input.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    name = input.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    title = input.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    // The current thumbnailUrl is passed as the previous value, so a repeated key
                    // hands the decoder the earlier result; every nullable and serializable branch
                    // follows this pattern.
                    thumbnailUrl = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, thumbnailUrl)
                    seenMask = seenMask or 16
                }
                5 -> {
                    duration = input.decodeFloatElement(descriptor, 5)
                    seenMask = seenMask or 32
                }
                6 -> {
                    isLiked = input.decodeBooleanElement(descriptor, 6)
                    seenMask = seenMask or 64
                }
                7 -> {
                    numLikes = input.decodeIntElement(descriptor, 7)
                    seenMask = seenMask or 128
                }
                8 -> {
                    // The result is cast to MeasureRecord?; a null read from the input leaves
                    // progress null but still sets bit 8, value 256.
                    progress = input.decodeNullableSerializableElement(descriptor, 8, ProgressSerializer2, progress) as MeasureRecord?
                    seenMask = seenMask or 256
                }
                9 -> {
                    difficulty = input.decodeIntElement(descriptor, 9)
                    seenMask = seenMask or 512
                }
                10 -> {
                    phrasesCount = input.decodeIntElement(descriptor, 10)
                    seenMask = seenMask or 1024
                }
                11 -> {
                    // The entry is cast to KSerializer<Any> so it fits the generic call, and the
                    // result is cast back to List<*>?.
                    authors = input.decodeNullableSerializableElement(descriptor, 11, childSerializers[11]!!.value as KSerializer<Any>, authors) as List<*>?
                    seenMask = seenMask or 2048
                }
                12 -> {
                    dictors = input.decodeNullableSerializableElement(descriptor, 12, childSerializers[12]!!.value as KSerializer<Any>, dictors) as List<*>?
                    seenMask = seenMask or 4096
                }
                13 -> {
                    year = input.decodeIntElement(descriptor, 13)
                    seenMask = seenMask or 8192
                }
                14 -> {
                    genres = input.decodeNullableSerializableElement(descriptor, 14, childSerializers[14]!!.value as KSerializer<Any>, genres) as List<*>?
                    seenMask = seenMask or 16384
                }
                15 -> {
                    segmentsCount = input.decodeIntElement(descriptor, 15)
                    seenMask = seenMask or 32768
                }
                16 -> {
                    commentsCount = input.decodeIntElement(descriptor, 16)
                    seenMask = seenMask or 65536
                }
                17 -> {
                    // audio is read with decodeSerializableElement, unlike the other list elements, and its childSerializers entry is
                    // not wrapped.
                    audio = input.decodeSerializableElement(descriptor, 17, childSerializers[17]!!.value as KSerializer<Any>, audio) as List<*>?
                    seenMask = seenMask or 131072
                }
                18 -> {
                    annotation = input.decodeNullableSerializableElement(descriptor, 18, childSerializers[18]!!.value as KSerializer<Any>, annotation) as List<*>?
                    seenMask = seenMask or 262144
                }
                19 -> {
                    description = input.decodeStringElement(descriptor, 19)
                    // Example: an input holding only id and description leaves seenMask at 2 or
                    // 524288 = 524290.
                    seenMask = seenMask or 524288
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure closes the structure opened by beginStructure. It is reached only after -1 and never after an
        // exception in the loop.
        input.endStructure(descriptor)
        // Arguments follow the descriptor order with seenMask first. audio and description are the
        // only values forced non-null here: if element 17 or 19 never arrived, the cast or the !!
        // throws before Book is built.
        return Book(
            seenMask,
            isFree,
            id,
            name,
            title,
            thumbnailUrl,
            duration,
            isLiked,
            numLikes,
            progress,
            difficulty,
            phrasesCount,
            authors,
            dictors,
            year,
            genres,
            segmentsCount,
            commentsCount,
            audio as List<TitledItemV2>,
            annotation as List<TitledItem>?,
            description!!
        )
    }

    /**
     * Book2.writeSelf runs first on the open output, so elements 15 to 19 always come after
     * whatever it writes.
     */
    override fun serialize(encoder: Encoder, value: Book) {
        val output = encoder.beginStructure(descriptor)
        Book2.writeSelf(value, output, descriptor)
        val childSerializers = Book.childSerializers
        // Indices 15 to 19 are passed explicitly and must match the addElement order in init.
        output.encodeIntElement(descriptor, 15, value.segmentsCount)
        output.encodeIntElement(descriptor, 16, value.commentsCount)
        // audio goes through encodeSerializableElement with the unwrapped serializer, matching the
        // non-nullable entry at position 17 of childSerializers.
        output.encodeSerializableElement(descriptor, 17, childSerializers[17]!!.value as KSerializer<Any>, value.audio)
        // annotation may be null; encodeNullableSerializableElement lets the format record that
        // null.
        output.encodeNullableSerializableElement(descriptor, 18, childSerializers[18]!!.value as KSerializer<Any>, value.annotation)
        output.encodeStringElement(descriptor, 19, value.description)
        // Closes the structure opened at the top of serialize, after the last element write.
        output.endStructure(descriptor)
    }
}
